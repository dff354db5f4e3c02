/*
 * Holds the shared constants of the statistics agent: server endpoints for writing operation,
 * timely and error logs and for fetching send rules, timer task tags, numeric state and event type
 * codes, storage names and path fragments, two size bounds, and a table that maps a combined
 * integer key to a two-letter code. Every member is static, so the endpoint strings, ExternalDir
 * and the table are all built once, when the class is first initialized. The static block runs
 * during that initialization, so CONTRY_CODE is fully populated before any other code can read it.
 * The path fragments begin and end with a slash, so joining them to ExternalDir needs no extra
 * separator.
 */
package com.telmerex.statistics;

import android.os.Environment;
import android.util.SparseArray;

/**
 * Declares only static members and no constructor, so Java supplies a public default one. Callers
 * read the fields directly as Constans.NAME and never need an instance.
 */
public class Constans {

	/**
	 * Concatenating the returned File with an empty string turns it into its path text through
	 * toString. The value is taken once at class initialization and kept as a final string, so a
	 * later change of the storage location is not reflected here.
	 */
	public static final String ExternalDir = Environment
	.getExternalStorageDirectory() + "";
	/**
	 * Only EURL is built from DOMAIN. PURL, IURL and SENDRULEURL are complete literals, so editing
	 * DOMAIN moves the error endpoint alone and leaves the other three where they are.
	 */
	public static final String DOMAIN = "http://203.0.113.10:8092/l";
	public static final String PURL = "http://dh.stats.example/l/api/log/operate/write";
	public static final String IURL = "http://dr.stats.example/l/api/log/timely/write";
	/**
	 * Built by string concatenation at class initialization, so it always equals DOMAIN followed
	 * by the error-log path.
	 */
	public static final String EURL = DOMAIN + "/api/log/err/write";
	/**
	 * 发送规则
	 */
	public static final String SENDRULEURL = "http://dc.stats.example/l/api/eventCollectRule/rule";
	/**
	 * The two task tags differ, so code that receives one can tell which scheduled job it belongs
	 * to by comparing it with these values using equals.
	 */
	public static final String TIME_TASK_SEND_DATA = "TASK_SEND_DATA";
	public static final String TIME_TASK_SEND_RULE = "TASK_SEND_RULE";
	/**
	 * Holds the same text as DOMAIN. TEURL therefore equals EURL, while the other test endpoints
	 * differ from their production literals because those production values are not derived from
	 * DOMAIN at all.
	 */
	public static final String TEST_DOMAIN = "http://203.0.113.10:8092/l";
	/**
	 * All four test endpoints are derived from TEST_DOMAIN. Changing that one string moves the
	 * operation, timely, error and rule test URLs together.
	 */
	public static final String TPURL = TEST_DOMAIN + "/api/log/operate/write";
	public static final String TIURL = TEST_DOMAIN + "/api/log/timely/write";
	public static final String TEURL = TEST_DOMAIN + "/api/log/err/write";
	public static final String TEST_SENDRULEURL = TEST_DOMAIN + "/api/eventCollectRule/rule";
	/**
	 * The five states are chained, each being the previous one plus one, which gives NONE 0, SEND
	 * 1, SUCCESS 2, FAIL 3 and OVER 4. Inserting a new state in the middle renumbers every state
	 * after it.
	 */
	public static final int SQL_STATE_NONE = 0;
	public static final int SQL_STATE_SEND = SQL_STATE_NONE + 1;
	public static final int SQL_STATE_SUCCESS = SQL_STATE_SEND + 1;
	public static final int SQL_STATE_FAIL = SQL_STATE_SUCCESS + 1;
	/**
	 * OVER is the largest of the five values, 4. A check of the form "state between SQL_STATE_NONE
	 * and SQL_STATE_OVER" therefore accepts every state declared here.
	 */
	public static final int SQL_STATE_OVER = SQL_STATE_FAIL + 1;

	/**
	 * Declared as short rather than int. Using it in ordinary arithmetic widens it to int, while
	 * assigning it to a byte field requires an explicit cast.
	 */
	public static final short AGENT_VERSION = 2;

	public static final String RMS_NAME = "rms_telmerexAgent";

	/**
	 * Each event type is an offset from EVENT_TYPE_0 rather than from its neighbour, giving 0
	 * through 6 and then 9. No constant exists for 7 or 8, so a switch built only from these names
	 * has no case for those two values. Changing EVENT_TYPE_0 shifts all eight constants by the
	 * same amount.
	 */
	public static final int EVENT_TYPE_0 = 0;
	public static final int EVENT_TYPE_1 = EVENT_TYPE_0 + 1;
	public static final int EVENT_TYPE_2 = EVENT_TYPE_0 + 2;
	public static final int EVENT_TYPE_3 = EVENT_TYPE_0 + 3;
	public static final int EVENT_TYPE_4 = EVENT_TYPE_0 + 4;
	public static final int EVENT_TYPE_5 = EVENT_TYPE_0 + 5;
	public static final int EVENT_TYPE_6 = EVENT_TYPE_0 + 6;
	public static final int EVENT_TYPE_9 = EVENT_TYPE_0 + 9;

	// 配置文件名
	public static final String CONFIG_NAME = "config.ini";
	// 日志保存目录
	public static final String LOG_PATH = "/Log/";
	public static final int EVENT_LEN = 10;
	// 数据配置文件路径
	public static final String CONFIG_DATA_PATH = "/ConfigData/";
	/**
	 * This fragment is a single slash. Appended to ExternalDir it yields the storage root itself
	 * with a trailing separator, rather than a subfolder as LOG_PATH and CONFIG_DATA_PATH do.
	 */
	public static final String SQL_DATA_PATH = "/";

	// 定时器 定时器标识
	public final static String INTENT_ACTION_TIME_TICK = "android.intent.action.TIME_TICK";

	/**
	 * Both bounds are plain ints. RMS_MAX_LEN (30000) is far below NET_MAX_LEN (1000000), so any
	 * length that satisfies the first bound also satisfies the second.
	 */
	public static final int RMS_MAX_LEN = 30000;
	public static final int NET_MAX_LEN = 1000000;

	/**
	 * A SparseArray keyed by int avoids boxing the keys and finds an entry by binary search over
	 * its sorted keys. get(key) returns null for a key that is not listed, so callers must handle
	 * a missing code. The reference is public and not final, so every reader shares this one
	 * instance, which any caller can also modify. SparseArray does no locking of its own.
	 */
	public static SparseArray<String> CONTRY_CODE = new SparseArray<String>();
	static {
		// Each key is a first number times 100 plus a second number. Here 202 * 100 + 1 = 20201
		// maps to "GR". The scheme only stays unambiguous while the second number is below 100:
		// 202 * 100 + 100 would give 20300, the same key as 203 * 100 + 0.
		CONTRY_CODE.put(202 * 100 + 1, "GR");
		CONTRY_CODE.put(202 * 100 + 5, "GR");
		CONTRY_CODE.put(202 * 100 + 10, "GR");
		CONTRY_CODE.put(204 * 100 + 4, "NL");
		CONTRY_CODE.put(204 * 100 + 8, "NL");
		CONTRY_CODE.put(204 * 100 + 12, "NL");
		CONTRY_CODE.put(204 * 100 + 16, "NL");
		CONTRY_CODE.put(204 * 100 + 20, "NL");
		CONTRY_CODE.put(206 * 100 + 1, "BE");
		CONTRY_CODE.put(206 * 100 + 10, "BE");
		CONTRY_CODE.put(206 * 100 + 20, "BE");
		CONTRY_CODE.put(208 * 100 + 1, "FR");
		CONTRY_CODE.put(208 * 100 + 10, "FR");
		CONTRY_CODE.put(208 * 100 + 20, "FR");
		CONTRY_CODE.put(213 * 100 + 3, "AD");
		CONTRY_CODE.put(214 * 100 + 1, "ES");
		CONTRY_CODE.put(214 * 100 + 2, "ES");
		CONTRY_CODE.put(214 * 100 + 3, "ES");
		CONTRY_CODE.put(214 * 100 + 4, "ES");
		CONTRY_CODE.put(214 * 100 + 7, "ES");
		CONTRY_CODE.put(216 * 100 + 1, "HU");
		CONTRY_CODE.put(216 * 100 + 30, "HU");
		CONTRY_CODE.put(216 * 100 + 70, "HU");
		CONTRY_CODE.put(218 * 100 + 3, "BA");
		CONTRY_CODE.put(218 * 100 + 5, "BA");
		CONTRY_CODE.put(218 * 100 + 90, "BA");
		CONTRY_CODE.put(219 * 100 + 1, "HR");
		CONTRY_CODE.put(219 * 100 + 10, "HR");
		CONTRY_CODE.put(220 * 100 + 1, "YU");
		CONTRY_CODE.put(220 * 100 + 2, "YU");
		CONTRY_CODE.put(220 * 100 + 3, "YU");
		CONTRY_CODE.put(220 * 100 + 4, "YU");
		CONTRY_CODE.put(222 * 100 + 1, "IT");
		CONTRY_CODE.put(222 * 100 + 10, "IT");
		CONTRY_CODE.put(222 * 100 + 88, "IT");
		CONTRY_CODE.put(222 * 100 + 98, "IT");
		CONTRY_CODE.put(226 * 100 + 1, "RO");
		CONTRY_CODE.put(226 * 100 + 3, "RO");
		CONTRY_CODE.put(226 * 100 + 10, "RO");
		CONTRY_CODE.put(228 * 100 + 1, "CH");
		CONTRY_CODE.put(228 * 100 + 2, "CH");
		CONTRY_CODE.put(228 * 100 + 3, "CH");
		CONTRY_CODE.put(230 * 100 + 1, "CZ");
		CONTRY_CODE.put(230 * 100 + 2, "CZ");
		CONTRY_CODE.put(230 * 100 + 3, "CZ");
		CONTRY_CODE.put(231 * 100 + 1, "SK");
		CONTRY_CODE.put(231 * 100 + 2, "SK");
		CONTRY_CODE.put(232 * 100 + 1, "AT");
		CONTRY_CODE.put(232 * 100 + 3, "AT");
		CONTRY_CODE.put(232 * 100 + 5, "AT");
		CONTRY_CODE.put(232 * 100 + 7, "AT");
		// All the "GB" entries start their second numbers at 10. Entries are independent keys, so
		// gaps between second numbers are simply absent from the table and look up as null.
		CONTRY_CODE.put(234 * 100 + 10, "GB");
		CONTRY_CODE.put(234 * 100 + 15, "GB");
		CONTRY_CODE.put(234 * 100 + 30, "GB");
		CONTRY_CODE.put(234 * 100 + 31, "GB");
		CONTRY_CODE.put(234 * 100 + 32, "GB");
		CONTRY_CODE.put(234 * 100 + 33, "GB");
		CONTRY_CODE.put(234 * 100 + 50, "GB");
		CONTRY_CODE.put(234 * 100 + 55, "GB");
		CONTRY_CODE.put(234 * 100 + 58, "GB");
		CONTRY_CODE.put(238 * 100 + 1, "DK");
		CONTRY_CODE.put(238 * 100 + 2, "DK");
		CONTRY_CODE.put(238 * 100 + 20, "DK");
		CONTRY_CODE.put(238 * 100 + 30, "DK");
		CONTRY_CODE.put(240 * 100 + 1, "SE");
		CONTRY_CODE.put(240 * 100 + 7, "SE");
		CONTRY_CODE.put(240 * 100 + 8, "SE");
		CONTRY_CODE.put(242 * 100 + 1, "NO");
		CONTRY_CODE.put(242 * 100 + 2, "NO");
		CONTRY_CODE.put(244 * 100 + 3, "FI");
		CONTRY_CODE.put(244 * 100 + 5, "FI");
		CONTRY_CODE.put(244 * 100 + 9, "FI");
		CONTRY_CODE.put(244 * 100 + 12, "FI");
		CONTRY_CODE.put(244 * 100 + 14, "FI");
		CONTRY_CODE.put(244 * 100 + 91, "FI");
		CONTRY_CODE.put(246 * 100 + 1, "LT");
		CONTRY_CODE.put(246 * 100 + 2, "LT");
		CONTRY_CODE.put(246 * 100 + 3, "LT");
		CONTRY_CODE.put(247 * 100 + 1, "LV");
		CONTRY_CODE.put(247 * 100 + 2, "LV");
		CONTRY_CODE.put(248 * 100 + 1, "EE");
		CONTRY_CODE.put(248 * 100 + 2, "EE");
		CONTRY_CODE.put(248 * 100 + 3, "EE");
		CONTRY_CODE.put(250 * 100 + 1, "RU");
		CONTRY_CODE.put(250 * 100 + 2, "RU");
		CONTRY_CODE.put(250 * 100 + 3, "RU");
		CONTRY_CODE.put(250 * 100 + 5, "RU");
		CONTRY_CODE.put(250 * 100 + 7, "RU");
		CONTRY_CODE.put(250 * 100 + 10, "RU");
		CONTRY_CODE.put(250 * 100 + 11, "RU");
		CONTRY_CODE.put(250 * 100 + 12, "RU");
		CONTRY_CODE.put(250 * 100 + 13, "RU");
		CONTRY_CODE.put(250 * 100 + 16, "RU");
		CONTRY_CODE.put(250 * 100 + 17, "RU");
		CONTRY_CODE.put(250 * 100 + 28, "RU");
		CONTRY_CODE.put(250 * 100 + 39, "RU");
		CONTRY_CODE.put(250 * 100 + 44, "RU");
		CONTRY_CODE.put(250 * 100 + 91, "RU");
		CONTRY_CODE.put(250 * 100 + 92, "RU");
		CONTRY_CODE.put(250 * 100 + 93, "RU");
		CONTRY_CODE.put(250 * 100 + 99, "RU");
		CONTRY_CODE.put(255 * 100 + 1, "UA");
		CONTRY_CODE.put(255 * 100 + 2, "UA");
		CONTRY_CODE.put(255 * 100 + 3, "UA");
		CONTRY_CODE.put(255 * 100 + 5, "UA");
		CONTRY_CODE.put(257 * 100 + 1, "BY");
		CONTRY_CODE.put(259 * 100 + 1, "MD");
		CONTRY_CODE.put(259 * 100 + 2, "MD");
		CONTRY_CODE.put(260 * 100 + 1, "PL");
		CONTRY_CODE.put(260 * 100 + 2, "PL");
		CONTRY_CODE.put(260 * 100 + 3, "PL");
		CONTRY_CODE.put(262 * 100 + 1, "DE");
		CONTRY_CODE.put(262 * 100 + 2, "DE");
		CONTRY_CODE.put(262 * 100 + 3, "DE");
		CONTRY_CODE.put(262 * 100 + 7, "DE");
		CONTRY_CODE.put(262 * 100 + 13, "DE");
		CONTRY_CODE.put(266 * 100 + 1, "GI");
		CONTRY_CODE.put(268 * 100 + 1, "PT");
		CONTRY_CODE.put(268 * 100 + 3, "PT");
		CONTRY_CODE.put(268 * 100 + 6, "PT");
		CONTRY_CODE.put(270 * 100 + 1, "LU");
		CONTRY_CODE.put(270 * 100 + 77, "LU");
		CONTRY_CODE.put(272 * 100 + 1, "IE");
		CONTRY_CODE.put(272 * 100 + 2, "IE");
		CONTRY_CODE.put(272 * 100 + 3, "IE");
		CONTRY_CODE.put(274 * 100 + 1, "IS");
		CONTRY_CODE.put(274 * 100 + 2, "IS");
		CONTRY_CODE.put(274 * 100 + 4, "IS");
		CONTRY_CODE.put(276 * 100 + 1, "AL");
		CONTRY_CODE.put(276 * 100 + 2, "AL");
		CONTRY_CODE.put(278 * 100 + 1, "MT");
		CONTRY_CODE.put(278 * 100 + 21, "MT");
		CONTRY_CODE.put(280 * 100 + 1, "CY");
		CONTRY_CODE.put(282 * 100 + 1, "GE");
		CONTRY_CODE.put(282 * 100 + 2, "GE");
		CONTRY_CODE.put(282 * 100 + 3, "GE");
		CONTRY_CODE.put(283 * 100 + 1, "AM");
		CONTRY_CODE.put(284 * 100 + 1, "BG");
		CONTRY_CODE.put(286 * 100 + 1, "TR");
		CONTRY_CODE.put(286 * 100 + 2, "TR");
		CONTRY_CODE.put(286 * 100 + 3, "TR");
		CONTRY_CODE.put(286 * 100 + 4, "TR");
		CONTRY_CODE.put(288 * 100 + 1, "FO");
		// The prefix 290 maps to "GR" just as 202 does. Different keys may share one value, so the
		// table cannot be read backwards from a code to a single key.
		CONTRY_CODE.put(290 * 100 + 1, "GR");
		CONTRY_CODE.put(293 * 100 + 40, "SI");
		CONTRY_CODE.put(293 * 100 + 41, "SI");
		CONTRY_CODE.put(294 * 100 + 1, "MK");
		CONTRY_CODE.put(295 * 100 + 1, "LI");
		CONTRY_CODE.put(295 * 100 + 2, "LI");
		CONTRY_CODE.put(295 * 100 + 5, "LI");
		CONTRY_CODE.put(295 * 100 + 77, "LI");
		CONTRY_CODE.put(302 * 100 + 37, "CA");
		CONTRY_CODE.put(302 * 100 + 72, "CA");
		CONTRY_CODE.put(310 * 100 + 1, "US");
		CONTRY_CODE.put(310 * 100 + 11, "US");
		CONTRY_CODE.put(310 * 100 + 15, "US");
		CONTRY_CODE.put(310 * 100 + 16, "US");
		CONTRY_CODE.put(310 * 100 + 17, "US");
		CONTRY_CODE.put(310 * 100 + 18, "US");
		CONTRY_CODE.put(310 * 100 + 20, "US");
		CONTRY_CODE.put(310 * 100 + 21, "US");
		CONTRY_CODE.put(310 * 100 + 22, "US");
		CONTRY_CODE.put(310 * 100 + 23, "US");
		CONTRY_CODE.put(310 * 100 + 24, "US");
		CONTRY_CODE.put(310 * 100 + 25, "US");
		CONTRY_CODE.put(310 * 100 + 26, "US");
		CONTRY_CODE.put(310 * 100 + 27, "US");
		CONTRY_CODE.put(310 * 100 + 31, "US");
		CONTRY_CODE.put(310 * 100 + 34, "US");
		CONTRY_CODE.put(310 * 100 + 35, "US");
		CONTRY_CODE.put(310 * 100 + 38, "US");
		CONTRY_CODE.put(310 * 100 + 41, "US");
		CONTRY_CODE.put(310 * 100 + 46, "US");
		CONTRY_CODE.put(310 * 100 + 58, "US");
		CONTRY_CODE.put(310 * 100 + 61, "US");
		CONTRY_CODE.put(310 * 100 + 63, "US");
		CONTRY_CODE.put(310 * 100 + 64, "US");
		CONTRY_CODE.put(310 * 100 + 66, "US");
		CONTRY_CODE.put(310 * 100 + 67, "US");
		CONTRY_CODE.put(310 * 100 + 68, "US");
		CONTRY_CODE.put(310 * 100 + 69, "US");
		CONTRY_CODE.put(310 * 100 + 74, "US");
		CONTRY_CODE.put(310 * 100 + 76, "US");
		CONTRY_CODE.put(310 * 100 + 77, "US");
		CONTRY_CODE.put(310 * 100 + 78, "US");
		CONTRY_CODE.put(310 * 100 + 79, "US");
		CONTRY_CODE.put(310 * 100 + 80, "US");
		CONTRY_CODE.put(310 * 100 + 98, "US");
		// "UC" is stored under several unrelated prefixes (311, 316, 455, 643, 645 and 901). A
		// lookup yielding "UC" therefore does not identify which prefix produced it.
		CONTRY_CODE.put(311 * 100 + 14, "UC");
		CONTRY_CODE.put(316 * 100 + 1, "UC");
		CONTRY_CODE.put(338 * 100 + 5, "JM");
		CONTRY_CODE.put(340 * 100 + 1, "FW");
		CONTRY_CODE.put(340 * 100 + 20, "FW");
		CONTRY_CODE.put(344 * 100 + 30, "AG");
		CONTRY_CODE.put(350 * 100 + 1, "BM");
		CONTRY_CODE.put(362 * 100 + 51, "AN");
		CONTRY_CODE.put(368 * 100 + 1, "CU");
		CONTRY_CODE.put(370 * 100 + 1, "DO");
		CONTRY_CODE.put(400 * 100 + 1, "AZ");
		CONTRY_CODE.put(400 * 100 + 2, "AZ");
		CONTRY_CODE.put(401 * 100 + 1, "KZ");
		CONTRY_CODE.put(401 * 100 + 2, "KZ");
		CONTRY_CODE.put(404 * 100 + 1, "IN");
		CONTRY_CODE.put(404 * 100 + 2, "IN");
		CONTRY_CODE.put(404 * 100 + 3, "IN");
		CONTRY_CODE.put(404 * 100 + 4, "IN");
		CONTRY_CODE.put(404 * 100 + 5, "IN");
		CONTRY_CODE.put(404 * 100 + 7, "IN");
		CONTRY_CODE.put(404 * 100 + 9, "IN");
		CONTRY_CODE.put(404 * 100 + 10, "IN");
		CONTRY_CODE.put(404 * 100 + 11, "IN");
		CONTRY_CODE.put(404 * 100 + 12, "IN");
		CONTRY_CODE.put(404 * 100 + 13, "IN");
		CONTRY_CODE.put(404 * 100 + 14, "IN");
		CONTRY_CODE.put(404 * 100 + 15, "IN");
		CONTRY_CODE.put(404 * 100 + 16, "IN");
		CONTRY_CODE.put(404 * 100 + 18, "IN");
		CONTRY_CODE.put(404 * 100 + 19, "IN");
		CONTRY_CODE.put(404 * 100 + 20, "IN");
		CONTRY_CODE.put(404 * 100 + 21, "IN");
		CONTRY_CODE.put(404 * 100 + 22, "IN");
		CONTRY_CODE.put(404 * 100 + 24, "IN");
		CONTRY_CODE.put(404 * 100 + 27, "IN");
		CONTRY_CODE.put(404 * 100 + 29, "IN");
		CONTRY_CODE.put(404 * 100 + 30, "IN");
		CONTRY_CODE.put(404 * 100 + 31, "IN");
		CONTRY_CODE.put(404 * 100 + 34, "IN");
		CONTRY_CODE.put(404 * 100 + 36, "IN");
		CONTRY_CODE.put(404 * 100 + 37, "IN");
		CONTRY_CODE.put(404 * 100 + 38, "IN");
		CONTRY_CODE.put(404 * 100 + 40, "IN");
		CONTRY_CODE.put(404 * 100 + 41, "IN");
		CONTRY_CODE.put(404 * 100 + 43, "IN");
		CONTRY_CODE.put(404 * 100 + 44, "IN");
		CONTRY_CODE.put(404 * 100 + 45, "IN");
		CONTRY_CODE.put(404 * 100 + 46, "IN");
		CONTRY_CODE.put(404 * 100 + 49, "IN");
		CONTRY_CODE.put(404 * 100 + 50, "IN");
		CONTRY_CODE.put(404 * 100 + 51, "IN");
		CONTRY_CODE.put(404 * 100 + 52, "IN");
		CONTRY_CODE.put(404 * 100 + 53, "IN");
		CONTRY_CODE.put(404 * 100 + 54, "IN");
		CONTRY_CODE.put(404 * 100 + 55, "IN");
		CONTRY_CODE.put(404 * 100 + 56, "IN");
		CONTRY_CODE.put(404 * 100 + 57, "IN");
		CONTRY_CODE.put(404 * 100 + 58, "IN");
		CONTRY_CODE.put(404 * 100 + 59, "IN");
		CONTRY_CODE.put(404 * 100 + 60, "IN");
		CONTRY_CODE.put(404 * 100 + 62, "IN");
		CONTRY_CODE.put(404 * 100 + 64, "IN");
		CONTRY_CODE.put(404 * 100 + 66, "IN");
		CONTRY_CODE.put(404 * 100 + 67, "IN");
		CONTRY_CODE.put(404 * 100 + 68, "IN");
		CONTRY_CODE.put(404 * 100 + 69, "IN");
		CONTRY_CODE.put(404 * 100 + 70, "IN");
		CONTRY_CODE.put(404 * 100 + 71, "IN");
		CONTRY_CODE.put(404 * 100 + 72, "IN");
		CONTRY_CODE.put(404 * 100 + 73, "IN");
		CONTRY_CODE.put(404 * 100 + 74, "IN");
		CONTRY_CODE.put(404 * 100 + 75, "IN");
		CONTRY_CODE.put(404 * 100 + 76, "IN");
		CONTRY_CODE.put(404 * 100 + 77, "IN");
		CONTRY_CODE.put(404 * 100 + 78, "IN");
		CONTRY_CODE.put(404 * 100 + 79, "IN");
		CONTRY_CODE.put(404 * 100 + 80, "IN");
		CONTRY_CODE.put(404 * 100 + 81, "IN");
		CONTRY_CODE.put(404 * 100 + 82, "IN");
		CONTRY_CODE.put(404 * 100 + 83, "IN");
		CONTRY_CODE.put(404 * 100 + 84, "IN");
		CONTRY_CODE.put(404 * 100 + 85, "IN");
		CONTRY_CODE.put(404 * 100 + 86, "IN");
		CONTRY_CODE.put(404 * 100 + 87, "IN");
		CONTRY_CODE.put(404 * 100 + 88, "IN");
		CONTRY_CODE.put(404 * 100 + 90, "IN");
		CONTRY_CODE.put(404 * 100 + 92, "IN");
		CONTRY_CODE.put(404 * 100 + 93, "IN");
		CONTRY_CODE.put(404 * 100 + 94, "IN");
		CONTRY_CODE.put(404 * 100 + 95, "IN");
		CONTRY_CODE.put(404 * 100 + 96, "IN");
		CONTRY_CODE.put(404 * 100 + 97, "IN");
		CONTRY_CODE.put(404 * 100 + 98, "IN");
		// Prefix 405 also maps to "IN", in addition to the long 404 run above. Both prefixes
		// resolve to the same two-letter value even though their keys, such as 40451 and 40498,
		// are unrelated.
		CONTRY_CODE.put(405 * 100 + 51, "IN");
		CONTRY_CODE.put(405 * 100 + 52, "IN");
		CONTRY_CODE.put(405 * 100 + 53, "IN");
		CONTRY_CODE.put(405 * 100 + 54, "IN");
		CONTRY_CODE.put(405 * 100 + 55, "IN");
		CONTRY_CODE.put(405 * 100 + 56, "IN");
		CONTRY_CODE.put(405 * 100 + 66, "IN");
		CONTRY_CODE.put(405 * 100 + 67, "IN");
		CONTRY_CODE.put(410 * 100 + 1, "PK");
		CONTRY_CODE.put(413 * 100 + 2, "LK");
		CONTRY_CODE.put(413 * 100 + 3, "LK");
		CONTRY_CODE.put(414 * 100 + 1, "MM");
		CONTRY_CODE.put(415 * 100 + 1, "LB");
		CONTRY_CODE.put(415 * 100 + 3, "LB");
		CONTRY_CODE.put(416 * 100 + 1, "JO");
		CONTRY_CODE.put(416 * 100 + 77, "JO");
		CONTRY_CODE.put(417 * 100 + 2, "SY");
		CONTRY_CODE.put(417 * 100 + 9, "SY");
		CONTRY_CODE.put(419 * 100 + 2, "KW");
		CONTRY_CODE.put(419 * 100 + 3, "KW");
		CONTRY_CODE.put(420 * 100 + 1, "SA");
		CONTRY_CODE.put(420 * 100 + 7, "SA");
		CONTRY_CODE.put(421 * 100 + 2, "YE");
		CONTRY_CODE.put(422 * 100 + 2, "OM");
		CONTRY_CODE.put(424 * 100 + 2, "AE");
		CONTRY_CODE.put(425 * 100 + 1, "IL");
		CONTRY_CODE.put(425 * 100 + 5, "IL");
		CONTRY_CODE.put(426 * 100 + 1, "BH");
		CONTRY_CODE.put(427 * 100 + 1, "QA");
		// 428 * 100 + 99 = 42899, the highest second number used anywhere in the table. It still
		// stays below 42900, where prefix 429 begins, so no entry here overlaps another prefix's
		// range.
		CONTRY_CODE.put(428 * 100 + 99, "MN");
		CONTRY_CODE.put(429 * 100 + 1, "NP");
		CONTRY_CODE.put(432 * 100 + 11, "IR");
		CONTRY_CODE.put(432 * 100 + 14, "IR");
		CONTRY_CODE.put(434 * 100 + 1, "UZ");
		CONTRY_CODE.put(434 * 100 + 2, "UZ");
		CONTRY_CODE.put(434 * 100 + 4, "UZ");
		CONTRY_CODE.put(434 * 100 + 5, "UZ");
		CONTRY_CODE.put(437 * 100 + 1, "KG");
		CONTRY_CODE.put(438 * 100 + 1, "TM");
		CONTRY_CODE.put(452 * 100 + 1, "VN");
		CONTRY_CODE.put(452 * 100 + 2, "VN");
		// A second number of 0 is a valid key like any other. 454 * 100 + 0 = 45400 is its own
		// entry, distinct from 45401 on the next line.
		CONTRY_CODE.put(454 * 100 + 0, "HK");
		CONTRY_CODE.put(454 * 100 + 1, "HK");
		CONTRY_CODE.put(454 * 100 + 2, "HK");
		CONTRY_CODE.put(454 * 100 + 4, "HK");
		CONTRY_CODE.put(454 * 100 + 6, "HK");
		CONTRY_CODE.put(454 * 100 + 10, "HK");
		CONTRY_CODE.put(454 * 100 + 12, "HK");
		CONTRY_CODE.put(454 * 100 + 16, "HK");
		CONTRY_CODE.put(454 * 100 + 18, "HK");
		CONTRY_CODE.put(455 * 100 + 0, "UC");
		CONTRY_CODE.put(455 * 100 + 1, "UC");
		CONTRY_CODE.put(455 * 100 + 3, "UC");
		CONTRY_CODE.put(456 * 100 + 1, "KH");
		CONTRY_CODE.put(456 * 100 + 2, "KH");
		CONTRY_CODE.put(457 * 100 + 1, "LA");
		CONTRY_CODE.put(460 * 100 + 0, "CN");
		CONTRY_CODE.put(460 * 100 + 1, "CN");
		CONTRY_CODE.put(460 * 100 + 2, "CN");
		CONTRY_CODE.put(466 * 100 + 1, "TW");
		CONTRY_CODE.put(466 * 100 + 6, "TW");
		CONTRY_CODE.put(466 * 100 + 68, "TW");
		CONTRY_CODE.put(466 * 100 + 88, "TW");
		CONTRY_CODE.put(466 * 100 + 92, "TW");
		CONTRY_CODE.put(466 * 100 + 93, "TW");
		CONTRY_CODE.put(466 * 100 + 97, "TW");
		CONTRY_CODE.put(466 * 100 + 99, "TW");
		CONTRY_CODE.put(470 * 100 + 1, "BD");
		CONTRY_CODE.put(470 * 100 + 2, "BD");
		CONTRY_CODE.put(470 * 100 + 3, "BD");
		CONTRY_CODE.put(470 * 100 + 19, "BD");
		CONTRY_CODE.put(472 * 100 + 1, "MV");
		CONTRY_CODE.put(502 * 100 + 12, "MY");
		CONTRY_CODE.put(502 * 100 + 13, "MY");
		CONTRY_CODE.put(502 * 100 + 16, "MY");
		CONTRY_CODE.put(502 * 100 + 17, "MY");
		CONTRY_CODE.put(502 * 100 + 19, "MY");
		CONTRY_CODE.put(505 * 100 + 1, "AU");
		CONTRY_CODE.put(505 * 100 + 2, "AU");
		CONTRY_CODE.put(505 * 100 + 3, "AU");
		CONTRY_CODE.put(505 * 100 + 8, "AU");
		CONTRY_CODE.put(510 * 100 + 0, "ID");
		CONTRY_CODE.put(510 * 100 + 1, "ID");
		CONTRY_CODE.put(510 * 100 + 8, "ID");
		CONTRY_CODE.put(510 * 100 + 10, "ID");
		CONTRY_CODE.put(510 * 100 + 11, "ID");
		CONTRY_CODE.put(510 * 100 + 21, "ID");
		CONTRY_CODE.put(515 * 100 + 1, "PH");
		CONTRY_CODE.put(515 * 100 + 2, "PH");
		CONTRY_CODE.put(515 * 100 + 3, "PH");
		CONTRY_CODE.put(515 * 100 + 5, "PH");
		CONTRY_CODE.put(515 * 100 + 11, "PH");
		CONTRY_CODE.put(520 * 100 + 1, "TH");
		CONTRY_CODE.put(520 * 100 + 15, "TH");
		CONTRY_CODE.put(520 * 100 + 18, "TH");
		CONTRY_CODE.put(520 * 100 + 20, "TH");
		CONTRY_CODE.put(520 * 100 + 23, "TH");
		CONTRY_CODE.put(520 * 100 + 99, "TH");
		// The five consecutive second numbers 1 to 5 under 525 become keys 52501 to 52505. Every
		// one of them returns "SG", and 52506 or any other unlisted key returns null.
		CONTRY_CODE.put(525 * 100 + 1, "SG");
		CONTRY_CODE.put(525 * 100 + 2, "SG");
		CONTRY_CODE.put(525 * 100 + 3, "SG");
		CONTRY_CODE.put(525 * 100 + 4, "SG");
		CONTRY_CODE.put(525 * 100 + 5, "SG");
		CONTRY_CODE.put(528 * 100 + 11, "BN");
		CONTRY_CODE.put(530 * 100 + 1, "NZ");
		CONTRY_CODE.put(539 * 100 + 1, "TO");
		CONTRY_CODE.put(541 * 100 + 0, "VU");
		CONTRY_CODE.put(541 * 100 + 1, "VU");
		CONTRY_CODE.put(542 * 100 + 1, "FJ");
		CONTRY_CODE.put(544 * 100 + 11, "AS");
		CONTRY_CODE.put(546 * 100 + 1, "NC");
		CONTRY_CODE.put(547 * 100 + 20, "PF");
		CONTRY_CODE.put(550 * 100 + 1, "FM");
		CONTRY_CODE.put(602 * 100 + 1, "EG");
		CONTRY_CODE.put(602 * 100 + 2, "EG");
		CONTRY_CODE.put(603 * 100 + 1, "DZ");
		CONTRY_CODE.put(604 * 100 + 0, "MA");
		CONTRY_CODE.put(604 * 100 + 1, "MA");
		CONTRY_CODE.put(605 * 100 + 2, "TN");
		CONTRY_CODE.put(608 * 100 + 1, "SN");
		CONTRY_CODE.put(608 * 100 + 2, "SN");
		CONTRY_CODE.put(610 * 100 + 1, "ML");
		CONTRY_CODE.put(611 * 100 + 1, "GN");
		CONTRY_CODE.put(611 * 100 + 2, "GN");
		CONTRY_CODE.put(612 * 100 + 1, "CI");
		CONTRY_CODE.put(612 * 100 + 3, "CI");
		CONTRY_CODE.put(612 * 100 + 5, "CI");
		CONTRY_CODE.put(613 * 100 + 2, "BF");
		CONTRY_CODE.put(614 * 100 + 2, "NE");
		CONTRY_CODE.put(615 * 100 + 1, "TG");
		CONTRY_CODE.put(616 * 100 + 1, "BJ");
		CONTRY_CODE.put(616 * 100 + 2, "BJ");
		CONTRY_CODE.put(616 * 100 + 3, "BJ");
		CONTRY_CODE.put(617 * 100 + 1, "MU");
		CONTRY_CODE.put(617 * 100 + 10, "MU");
		CONTRY_CODE.put(618 * 100 + 1, "LR");
		CONTRY_CODE.put(620 * 100 + 1, "GH");
		CONTRY_CODE.put(620 * 100 + 2, "GH");
		CONTRY_CODE.put(620 * 100 + 3, "GH");
		CONTRY_CODE.put(621 * 100 + 0, "NG");
		CONTRY_CODE.put(621 * 100 + 20, "NG");
		CONTRY_CODE.put(621 * 100 + 30, "NG");
		CONTRY_CODE.put(621 * 100 + 40, "NG");
		CONTRY_CODE.put(622 * 100 + 1, "TD");
		CONTRY_CODE.put(622 * 100 + 2, "TD");
		CONTRY_CODE.put(624 * 100 + 1, "CM");
		CONTRY_CODE.put(624 * 100 + 2, "CM");
		CONTRY_CODE.put(625 * 100 + 1, "CV");
		CONTRY_CODE.put(628 * 100 + 1, "GA");
		CONTRY_CODE.put(628 * 100 + 2, "GA");
		CONTRY_CODE.put(628 * 100 + 3, "GA");
		CONTRY_CODE.put(629 * 100 + 1, "CG");
		CONTRY_CODE.put(629 * 100 + 10, "CG");
		CONTRY_CODE.put(630 * 100 + 1, "CD");
		CONTRY_CODE.put(630 * 100 + 2, "CD");
		CONTRY_CODE.put(630 * 100 + 4, "CD");
		CONTRY_CODE.put(630 * 100 + 89, "CD");
		CONTRY_CODE.put(633 * 100 + 1, "SC");
		CONTRY_CODE.put(633 * 100 + 10, "SC");
		CONTRY_CODE.put(634 * 100 + 1, "MZ");
		CONTRY_CODE.put(635 * 100 + 10, "RW");
		CONTRY_CODE.put(636 * 100 + 1, "ET");
		CONTRY_CODE.put(637 * 100 + 1, "SO");
		CONTRY_CODE.put(639 * 100 + 2, "KE");
		CONTRY_CODE.put(639 * 100 + 3, "KE");
		CONTRY_CODE.put(640 * 100 + 1, "TZ");
		CONTRY_CODE.put(640 * 100 + 2, "TZ");
		CONTRY_CODE.put(640 * 100 + 3, "TZ");
		CONTRY_CODE.put(640 * 100 + 4, "TZ");
		CONTRY_CODE.put(640 * 100 + 5, "TZ");
		CONTRY_CODE.put(641 * 100 + 1, "UG");
		CONTRY_CODE.put(641 * 100 + 10, "UG");
		CONTRY_CODE.put(641 * 100 + 11, "UG");
		CONTRY_CODE.put(642 * 100 + 1, "BI");
		CONTRY_CODE.put(642 * 100 + 2, "BI");
		CONTRY_CODE.put(643 * 100 + 1, "UC");
		CONTRY_CODE.put(645 * 100 + 1, "UC");
		CONTRY_CODE.put(645 * 100 + 2, "UC");
		CONTRY_CODE.put(646 * 100 + 1, "MG");
		CONTRY_CODE.put(646 * 100 + 2, "MG");
		CONTRY_CODE.put(647 * 100 + 0, "RE");
		CONTRY_CODE.put(647 * 100 + 10, "RE");
		CONTRY_CODE.put(648 * 100 + 1, "ZW");
		CONTRY_CODE.put(648 * 100 + 3, "ZW");
		CONTRY_CODE.put(648 * 100 + 4, "ZW");
		CONTRY_CODE.put(649 * 100 + 1, "NA");
		CONTRY_CODE.put(650 * 100 + 1, "MW");
		CONTRY_CODE.put(650 * 100 + 10, "MW");
		CONTRY_CODE.put(651 * 100 + 1, "LS");
		CONTRY_CODE.put(652 * 100 + 1, "BW");
		CONTRY_CODE.put(652 * 100 + 2, "BW");
		CONTRY_CODE.put(653 * 100 + 10, "SZ");
		CONTRY_CODE.put(655 * 100 + 1, "ZA");
		CONTRY_CODE.put(655 * 100 + 7, "ZA");
		CONTRY_CODE.put(655 * 100 + 10, "ZA");
		CONTRY_CODE.put(706 * 100 + 1, "SV");
		CONTRY_CODE.put(706 * 100 + 2, "SV");
		CONTRY_CODE.put(716 * 100 + 10, "PE");
		CONTRY_CODE.put(722 * 100 + 7, "AR");
		CONTRY_CODE.put(722 * 100 + 34, "AR");
		CONTRY_CODE.put(722 * 100 + 35, "AR");
		CONTRY_CODE.put(724 * 100 + 2, "BR");
		CONTRY_CODE.put(724 * 100 + 3, "BR");
		CONTRY_CODE.put(724 * 100 + 4, "BR");
		CONTRY_CODE.put(724 * 100 + 5, "BR");
		CONTRY_CODE.put(724 * 100 + 16, "BR");
		CONTRY_CODE.put(730 * 100 + 1, "CL");
		CONTRY_CODE.put(730 * 100 + 10, "CL");
		CONTRY_CODE.put(734 * 100 + 1, "VE");
		CONTRY_CODE.put(734 * 100 + 2, "VE");
		CONTRY_CODE.put(736 * 100 + 1, "BO");
		CONTRY_CODE.put(736 * 100 + 2, "BO");
		CONTRY_CODE.put(744 * 100 + 1, "PY");
		CONTRY_CODE.put(744 * 100 + 2, "PY");
		CONTRY_CODE.put(746 * 100 + 1, "SR");
		// This last entry has the largest key in the table, 901 * 100 + 5 = 90105, which fits
		// easily in an int. SparseArray.put replaces the value of a key that is already present.
		// If a duplicate key were added anywhere in this block, the line that runs later would
		// silently win.
		CONTRY_CODE.put(901 * 100 + 5, "UC");
	}
}
