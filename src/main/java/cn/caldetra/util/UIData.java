/*
 * Parallel static tables for a prepaid-card picker, sharing one index. Row i of GAME_MONES lists
 * the amount strings offered for GAME_NAMES[i]. Each table has 12 entries, and all the arrays can
 * be modified.
 */
package cn.caldetra.util;

public class UIData {
	public static int[] IDS = { 1,2,3,4,5,6,7,8,9,10,11,12};
	public static String[] GAME_NAMES = { "盛大","QQ","网易","完美","征途","久游","搜狐","5173","骏网","金山","天下通通用卡","天下通专项卡"};
	public static String[][] GAME_MONES = {{ "10", "30", "35", "45", "50", "100"},
											{ "30", "60", "100", "200"},
											{ "15", "30"},
											{ "15", "30", "50", "100"},
											{ "20", "50", "100","10","30","60"},
											{ "10", "30", "50"},
											{ "5", "15", "40", "100"},
											{ "25", "50", "100"},
											{ "10", "15", "30", "50", "100"},
											{ "15", "30", "50", "100"},
											{ "10", "15", "30", "50", "100"},
											{ "10", "15", "30", "50", "100"}};
}
