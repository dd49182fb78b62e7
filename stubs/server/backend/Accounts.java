/*
 * Part of the stand-in for the app's own server: accounts (SMS codes, register, login with the MD5
 * password, profile, passwords, phone, role, logout, version check, feedback). The SMS gateway's
 * stand-in prints each code to the console; tests read it with Backend.smsCode(mobile, purpose).
 */
package backend;

import java.util.Random;
import java.util.UUID;

class Accounts {

	private static final Random RANDOM = new Random();

	static void install(Backend b) {
		b.route("getverifycode", c -> {
			String mobile = mobile(c, "mobile");
			String purpose = c.str("purpose");
			boolean known = b.users.containsKey(mobile);
			if ("register".equals(purpose) && known) {
				throw c.refuse("该手机号已注册");
			}
			if ("find_password".equals(purpose) && !known) {
				throw c.refuse("该手机号未注册");
			}
			if (!"register".equals(purpose) && !"find_password".equals(purpose) && !"mobile".equals(purpose)) {
				throw c.refuse("未知的验证码用途");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			b.codes.put(purpose + ":" + mobile, code);
			System.out.println("SMS gateway stand-in: to " + mobile + " (" + purpose + "): " + code);
			return null;
		});
		b.route("registerIP", c -> {
			String mobile = mobile(c, "login_id");
			if (b.users.containsKey(mobile)) {
				throw c.refuse("该手机号已注册");
			}
			checkCode(c, mobile, "register");
			String password = password(c, "password", "confirm_password");
			String role = c.str("current_role");
			if (!role.equals("1001") && !role.equals("1002") && !role.equals("1003")) {
				throw c.refuse("请选择用户身份");
			}
			User inviter = null;
			String invite = c.str("coupon_code").trim();
			if (!invite.isEmpty()) {
				for (User u : b.users.values()) {
					if (invite.equalsIgnoreCase(u.coupon_code)) {
						inviter = u;
					}
				}
				if (inviter == null) {
					throw c.refuse("邀请码不存在");
				}
			}
			User u = new User();
			u.user_id = b.nextId();
			u.mobile = mobile;
			u.password = password;
			u.current_role = role;
			u.user_name = mobile;
			u.coupon_code = "LT" + u.user_id;
			b.users.put(mobile, u);
			b.codes.remove("register:" + mobile);
			u.addPoints(b.seed.get("register_points").getAsInt(), "注册", b.nextId());
			if (inviter != null) {
				Wallet.give(b, inviter, b.seed.getAsJsonObject("invite_coupon"));
				Wallet.give(b, u, b.seed.getAsJsonObject("invite_coupon"));
			}
			return null;
		});
		b.route("loginip", c -> {
			User u = b.users.get(c.str("login_id").trim());
			if (u == null || !u.password.equalsIgnoreCase(c.str("password"))) {
				throw c.refuse("账号或密码错误");
			}
			u.token = UUID.randomUUID().toString().replace("-", "");
			u.device_id = c.str("device_id");
			return Reply.ok().with("access_token", u.token).with("current_role", u.current_role)
					.with("is_driver_identify", u.driverVerified() ? "Y" : "N")
					.with("is_enterprise_identify", u.companyVerified() ? "Y" : "N");
		});
		b.route("get_infor", c -> {
			User u = c.user();
			return Reply.ok().with("mobile", u.mobile).with("user_name", u.user_name).with("portrail_id", u.portrail_id)
					.with("current_role", u.current_role).with("collect_num", String.valueOf(u.collect_num))
					.with("avg_score", String.valueOf(u.avg_score)).with("account", Wallet.account(u));
		});
		b.route("edit_usrinfo", c -> {
			User u = c.user();
			String name = c.str("user_name").trim();
			if (name.isEmpty()) {
				throw c.refuse("请输入用户名");
			}
			String portrail = c.str("portrail_id").trim();
			if (!portrail.isEmpty() && !Verification.stored(b, portrail)) {
				throw c.refuse("头像不存在");
			}
			u.user_name = name;
			u.portrail_id = portrail;
			return null;
		});
		b.route("fundpassword", c -> {
			String mobile = mobile(c, "login_id");
			User u = b.users.get(mobile);
			if (u == null) {
				throw c.refuse("该手机号未注册");
			}
			checkCode(c, mobile, "find_password");
			u.password = password(c, "password", "confirm_password");
			u.token = "";
			b.codes.remove("find_password:" + mobile);
			return null;
		});
		b.route("changelodinpass", c -> {
			User u = c.user();
			if (!u.password.equalsIgnoreCase(c.str("old_password"))) {
				throw c.refuse("原密码错误");
			}
			u.password = password(c, "new_password", "confirm_password");
			return null;
		});
		b.route("chkvrfcd", c -> {
			User u = c.user();
			if (!u.mobile.equals(c.str("mobile").trim())) {
				throw c.refuse("手机号与当前账号不符");
			}
			checkCode(c, u.mobile, "mobile");
			b.codes.remove("mobile:" + u.mobile);
			return null;
		});
		b.route("changephone", c -> {
			User u = c.user();
			String mobile = mobile(c, "mobile");
			if (b.users.containsKey(mobile)) {
				throw c.refuse("该手机号已注册");
			}
			checkCode(c, mobile, "mobile");
			b.codes.remove("mobile:" + mobile);
			b.users.remove(u.mobile);
			u.mobile = mobile;
			b.users.put(mobile, u);
			return null;
		});
		b.route("changrole", c -> {
			User u = c.user();
			String role = c.str("current_role");
			if (!role.equals("1001") && !role.equals("1002") && !role.equals("1003")) {
				throw c.refuse("未知的用户身份");
			}
			u.current_role = role;
			return null;
		});
		b.route("exit", c -> {
			User u = c.user();
			u.token = "";
			return null;
		});
		b.route("version_check", c -> {
			boolean newer = compare(b.seed.get("app_version").getAsString(), c.str("current_version")) > 0;
			return Reply.ok().with("is_update", newer ? "Y" : "N")
					.with("message", newer ? b.seed.get("update_message").getAsString() : "");
		});
		b.route("feedback", c -> {
			User u = c.user();
			String text = c.str("feedback_content").trim();
			if (text.isEmpty()) {
				throw c.refuse("请输入反馈内容");
			}
			u.feedback.add(text);
			return null;
		});
	}

	/** A phone number parameter: 11 digits starting with 1. */
	private static String mobile(Call c, String key) {
		String m = c.str(key).trim();
		if (!m.matches("1\\d{10}")) {
			throw c.refuse("请输入正确的手机号");
		}
		return m;
	}

	private static void checkCode(Call c, String mobile, String purpose) {
		String code = c.backend.smsCode(mobile, purpose);
		if (code == null || !code.equals(c.str("validate_code").trim())) {
			throw c.refuse("验证码错误");
		}
	}

	/** A new password (MD5 hex) and its confirmation. */
	private static String password(Call c, String key, String confirm) {
		String p = c.str(key).trim();
		if (!p.matches("[0-9a-fA-F]{32}")) {
			throw c.refuse("密码格式错误");
		}
		if (!p.equalsIgnoreCase(c.str(confirm).trim())) {
			throw c.refuse("两次输入的密码不一致");
		}
		return p.toLowerCase();
	}

	/** Compares dotted versions: positive when a is newer than b. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0;
			int q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p - q;
			}
		}
		return 0;
	}

	private static int num(String s) {
		String d = s.replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}
}
