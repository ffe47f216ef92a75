// Stand-in for the data-binding runtime (not on Maven Central): the members this app calls.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
