/*
 * A Robolectric shadow for TabHost. After each setCurrentTab it builds and sets up the chosen
 * tab's activity from the tab's intent, and records it in started under the tab's tag.
 */
package cyvaren.fitpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Does the host's part for the tabs: starts a tab's activity the first time that tab is chosen,
 * as Android's TabHost does and Robolectric's does not.
 */
@Implements(TabHost.class)
public class TabHostStarter extends ShadowTabHost {

    /** The started tab activities, by tab tag, for the tests. */
    public static final Map<String, Activity> started = new HashMap<String, Activity>();

    @Implementation
    @Override
    protected void setCurrentTab(int index) {
        super.setCurrentTab(index);
        TabHost.TabSpec spec;
        try {
            // getCurrentTabSpec can throw while no tab exists yet, and that case is simply
            // ignored.
            spec = getCurrentTabSpec();
        } catch (RuntimeException noTabYet) {
            return;
        }
        // Each tag is started at most once until a test clears started, so switching back to a tab
        // returns the same activity.
        if (spec == null || started.containsKey(spec.getTag())) return;
        Intent intent = shadowOf(spec).getContentAsIntent();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.put(spec.getTag(), Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
