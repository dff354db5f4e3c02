// Stands in for the device's content service, which tells a change of a URI also to the observers
// of the URIs below it (a cursor of one row hears of its table's change); Robolectric's resolver
// tells only the observers of the URI itself and of the URIs above it.
package stubhost;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.List;
import java.util.Objects;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

@Implements(ContentResolver.class)
public class ShadowTreeContentResolver extends ShadowContentResolver {

	@Override
	@Implementation
	protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
		super.notifyChange(uri, observer, flags);
		List<Object> entries = ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers");
		for (Object entry : entries) {
			Uri below = ReflectionHelpers.getField(entry, "uri");
			ContentObserver other = ReflectionHelpers.getField(entry, "observer");
			if (other != observer && Objects.equals(below.getAuthority(), uri.getAuthority())
					&& String.valueOf(below.getPath()).startsWith(uri.getPath() + "/")) {
				other.dispatchChange(false, uri);
			}
		}
	}
}
