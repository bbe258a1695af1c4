// Stand-in for androidx.viewbinding (not served by the registries here): the interface that the
// generated-style binding classes in com.tallanex.privatevpn.databinding implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
