/*
 * Checks that the test screen's first content view shows 测试 and that the update check answers an
 * old version with the newer one and the newest version with none. update calls
 * UpdataApp.GetUpdata with a callback that stores the reply, polls until it arrives and returns
 * the reply's data object.
 */
package com.sydera.minigame;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belvetec.ang.ui.TestActivity;
import com.sydera.minigame.callback.CommonCallBack;
import com.sydera.minigame.data.UpdataApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Test screen, update check. */
public class MiscTest extends AppTest {

    /** The test screen shows its text. */
    @Test
    public void testScreenShowsItsText() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("测试", ((TextView) content.getChildAt(0)).getText().toString());
    }

    /** An old version is told of the newer one; the latest version is told of none. */
    @Test
    public void updateCheckAnswersNewerVersionOnlyForOldApp() throws Exception {
        JSONObject old = update("1.0.0"), latest = update("1.0.1");
        assertEquals("1", old.getString("update"));
        assertEquals("1.0.1", old.getString("version"));
        assertEquals("0", latest.getString("update"));
    }

    private static JSONObject update(String version) throws Exception {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final local.
        String[] reply = new String[1];
        UpdataApp.GetUpdata(version, new CommonCallBack() {
            @Override
            public void onSuccess(String json) {
                reply[0] = json;
            }

            @Override
            public void onFailure(String error) {
                // Failure still ends the wait, but "failed" is not JSON, so parsing then throws
                // and the test errors instead of hanging.
                reply[0] = "failed";
            }
        });
        waitFor("the update answer", () -> reply[0] != null);
        return new JSONObject(reply[0]).getJSONObject("data");
    }
}
