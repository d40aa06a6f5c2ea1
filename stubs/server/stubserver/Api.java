// Part of the backend stand-in (see StubServer.java), for tests and the start: the envelope, the request helper, business errors and paging.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Small pieces the handlers share: the JSON builder, the request, business errors, the envelope and paging. */
final class Api {

    private Api() {
    }

    /** A JSON object in insertion order; keys whose value is null are left out of the answer. */
    static final class J extends LinkedHashMap<String, Object> {
        static J of(Object... kv) {
            return new J().with(kv);
        }

        J with(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
            return this;
        }
    }

    /** A business error: answered with bizSucc false and the message the app shows. */
    static final class Biz extends RuntimeException {
        final String code;

        Biz(String message) {
            this("01", message);
        }

        Biz(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Biz notLoggedIn() {
        return new Biz("10", "请先登录");
    }

    interface Handler {
        J handle(Req r);
    }

    /** The paths, each either open to guests or for logged-in users only. */
    static final class Router {
        final Map<String, Handler> open = new HashMap<>();
        final Map<String, Handler> login = new HashMap<>();

        void open(String path, Handler h) {
            open.put(path, h);
        }

        void login(String path, Handler h) {
            login.put(path, h);
        }
    }

    /** One request: its merged parameters and the user named by param userId (null for guests). */
    static final class Req {
        final Map<String, String> p;
        final Store.User user;

        Req(Map<String, String> p, Store.User user) {
            this.p = p;
            this.user = user;
        }

        /** The parameter, null when absent, empty or "null". */
        String s(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v;
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        String need(String k, String message) {
            String v = s(k);
            if (v == null) throw new Biz(message);
            return v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k, "" + def).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** An 11-digit mobile number or a business error. */
        String cell(String k) {
            String cell = need(k, "请输入手机号").trim();
            if (!cell.matches("1\\d{10}")) throw new Biz("请输入正确的手机号");
            return cell;
        }

        /** A positive amount or a business error. */
        double amount(String k) {
            try {
                double d = Double.parseDouble(need(k, "请输入金额").trim());
                if (d > 0) return Store.money(d);
            } catch (NumberFormatException ignored) {
                // answered below
            }
            throw new Biz("请输入正确的金额");
        }
    }

    static J ok() {
        return J.of("bizSucc", true, "errCode", "00", "errMsg", "操作成功", "time", "");
    }

    static J fail(String code, String message) {
        return J.of("bizSucc", false, "errCode", code, "errMsg", message, "time", "");
    }

    /** An ok answer holding page currentPage (pageSize rows, default 10) of rows as listObject. */
    static <T> J paged(List<T> rows, Req r, Function<T, Object> row) {
        int size = Math.max(1, r.i("pageSize", 10));
        int totalPages = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.max(1, r.i("currentPage", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(row.apply(rows.get(i)));
        return ok().with("listObject", list, "next", page < totalPages, "pageNum", page, "totalPages", totalPages);
    }
}
