/*
 * Checks first start: the guest login must give a user id of at least eight characters over https,
 * and the mine tab shows 游客- with the id's first eight characters plus the bind-account prompt.
 */
package com.sydera.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sydera.minigame.manager.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    /** The main screen opens with its three tabs and a guest gets a user id from the server. */
    @Test
    public void guestGetsUserIdAndMineTabShowsIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor("guest login", () -> !"0".equals(LoginManager.getUserId()));
        // At least eight characters, so substring(0, 8) below cannot throw.
        assertTrue(LoginManager.getUserId().length() >= 8);
        assertEquals("https", server.lastScheme("/api/login/yzlogin"));
        TextView nickname = activity.findViewById(R.id.mine_user_nickname);
        assertEquals("游客-" + LoginManager.getUserId().substring(0, 8), nickname.getText().toString());
        TextView time = activity.findViewById(R.id.mine_user_time);
        assertEquals("绑定账号送福利", time.getText().toString());
    }
}
