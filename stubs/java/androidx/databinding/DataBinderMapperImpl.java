// Stand-in for the class that the data binding compiler (not available) generates into each app:
// the mapper that DataBindingUtil uses, holding the app's own mapper app.binding.AppDataBinderMapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.binding.AppDataBinderMapper());
    }
}
