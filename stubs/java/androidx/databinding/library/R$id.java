// Stand-in for the R.id class of the data binding runtime (not served): the view tag key under
// which a root view keeps its binding; the id is declared in res/values/ui.xml.
package androidx.databinding.library;

public final class R$id {
    public static final int dataBinding = com.torreren.R.id.dataBinding;

    private R$id() {
    }
}
