package examples;

import android.app.Activity;

import com.zensavia.bean.RoleInfoBean;
import com.zensavia.enter.ZENSAVIA;

/** The game's hook after it creates a role, as the start runs it: `run CreateRole`. */
public class CreateRole {
	public static void run(Activity activity) {
		ZENSAVIA.getInstance().U9GCCreateRole(new RoleInfoBean("1", "10001", "勇者"));
	}
}
