/*
 * Part of the stand-in for the app's own server: driver and company verification, file uploads
 * (upfujian stores the file and answers its id; imageurl serves it back). A submitted verification
 * waits ("1001") until the reviewer's stand-in, review(...), passes ("1002") or refuses ("1003") it:
 * a test's own call, as the server's staff would.
 */
package backend;

import java.util.Arrays;
import java.util.List;

public class Verification {

	private static final List<String> DRIVER = Arrays.asList("driving_licence_id", "driving_licence_take_id",
			"ID_licence_id", "ID_licence_take_id", "transport_licence_id", "transport_licence_take_id");
	private static final List<String> COMPANY = Arrays.asList("operating_certificate_id", "ID_licence_id",
			"ID_licence_take_id");

	/** The reviewer's decision on a user's pending "driver" or "company" verification. */
	public static void review(Backend b, User u, String kind, boolean pass) {
		synchronized (b) {
			String status = "driver".equals(kind) ? u.driver_status : u.enterprise_status;
			if (!"1001".equals(status)) {
				throw new IllegalStateException("no pending " + kind + " verification for " + u.mobile);
			}
			if ("driver".equals(kind)) {
				u.driver_status = pass ? "1002" : "1003";
			} else {
				u.enterprise_status = pass ? "1002" : "1003";
			}
		}
	}

	static boolean stored(Backend b, String id) {
		return b.uploads.containsKey(id);
	}

	static void install(Backend b) {
		b.route("upfujian", c -> {
			c.user();
			Call.Part p = c.file("file");
			if (p == null || p.bytes.length == 0) {
				throw c.refuse("请选择要上传的文件");
			}
			int id = b.nextId();
			b.uploads.put(String.valueOf(id), p);
			return Reply.ok().with("Id", id);
		});
		b.route("imageurl", c -> {
			Call.Part p = b.uploads.get(c.tail);
			if (p == null) {
				throw new Refused(404, "文件不存在");
			}
			return new Backend.Blob(p.bytes, p.contentType);
		});
		b.route("driverdetail", c -> {
			User u = c.user();
			Reply r = Reply.ok().with("driver_status", u.driver_status).with("driver_status_name", name(u.driver_status));
			r.putAll(u.driver);
			return r;
		});
		b.route("driver_auth", c -> {
			User u = c.user();
			editable(c, u.driver_status);
			String name = c.str("driver_name").trim();
			String idNo = c.str("ID_no").trim();
			if (name.isEmpty()) {
				throw c.refuse("请输入姓名");
			}
			if (!idNo.matches("\\d{17}[\\dXx]")) {
				throw c.refuse("请输入正确的身份证号");
			}
			photos(c, DRIVER);
			u.driver.put("driver_name", name);
			u.driver.put("ID_no", idNo.toUpperCase());
			for (String k : DRIVER) {
				u.driver.put(k, c.str(k).trim());
			}
			u.driver_status = "1001";
			return null;
		});
		b.route("companydetail", c -> {
			User u = c.user();
			Reply r = Reply.ok().with("enterprise_status", u.enterprise_status)
					.with("enterprise_status_name", name(u.enterprise_status));
			r.putAll(u.company);
			return r;
		});
		b.route("company_auth", c -> {
			User u = c.user();
			editable(c, u.enterprise_status);
			String company = c.str("company").trim();
			String uscc = c.str("USCC").trim().toUpperCase();
			if (company.isEmpty()) {
				throw c.refuse("请输入企业名称");
			}
			if (!uscc.matches("[0-9A-Z]{18}")) {
				throw c.refuse("请输入正确的统一社会信用代码");
			}
			photos(c, COMPANY);
			u.company.put("company", company);
			u.company.put("USCC", uscc);
			for (String k : COMPANY) {
				u.company.put(k, c.str(k).trim());
			}
			u.enterprise_status = "1001";
			return null;
		});
	}

	private static void editable(Call c, String status) {
		if ("1001".equals(status)) {
			throw c.refuse("认证审核中，请耐心等待");
		}
		if ("1002".equals(status)) {
			throw c.refuse("已认证，无需重复提交");
		}
	}

	private static void photos(Call c, List<String> keys) {
		for (String k : keys) {
			if (!stored(c.backend, c.str(k).trim())) {
				throw c.refuse("请上传全部证件照片");
			}
		}
	}

	private static String name(String status) {
		switch (status) {
			case "1001":
				return "待审核";
			case "1002":
				return "认证成功";
			case "1003":
				return "认证失败";
			default:
				return "待申请";
		}
	}

}
