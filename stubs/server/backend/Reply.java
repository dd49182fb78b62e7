/*
 * Part of the stand-in for the app's own server: a reply body built field by field; error_code 200
 * is added when it is sent.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

public class Reply extends LinkedHashMap<String, Object> {

	public static Reply ok() {
		return new Reply();
	}

	/**
	 * One page of rows (in the order shown) under key, with is_finish: the rows after the one whose
	 * id is last ("0" or "" for the first page), at most size of them.
	 */
	public static <T> Reply page(String key, List<T> rows, Function<T, Object> id, String last, int size) {
		int from = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (String.valueOf(id.apply(rows.get(i))).equals(last)) {
				from = i + 1;
			}
		}
		int to = Math.min(rows.size(), from + Math.max(size, 1));
		return ok().with(key, new ArrayList<>(rows.subList(from, to))).with("is_finish", to >= rows.size());
	}

	public Reply with(String key, Object value) {
		put(key, value);
		return this;
	}
}
