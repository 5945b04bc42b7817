// Stand-in for androidx.databinding BaseObservable (data binding runtime, not served): the
// generated bindings call notifyPropertyChanged after a variable changes; nothing here listens.
package androidx.databinding;

public class BaseObservable {
    public void notifyPropertyChanged(int fieldId) {
    }
}
