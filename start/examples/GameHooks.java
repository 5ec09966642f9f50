package examples;

import android.app.Activity;

import com.zensavia.bean.RoleInfoBean;
import com.zensavia.enter.ZENSAVIA;

/**
 * The game's hooks in a game's order, as the start runs them: `run GameHooks`, after a login (the role is reported
 * under the logged-in user). The update check opens the download url when the statistics SDK gives one.
 */
public class GameHooks {
	public static void run(Activity activity) {
		ZENSAVIA sdk = ZENSAVIA.getInstance();
		sdk.U9GCGameUpdate();
		RoleInfoBean role = new RoleInfoBean("1", "10001", "勇者");
		sdk.U9GCCreateRole(role);
		sdk.U9GCEnterGame(role);
		sdk.U9GCLevelUp(role);
	}
}
