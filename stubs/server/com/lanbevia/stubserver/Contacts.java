package com.lanbevia.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the OA server, for tests and the start: the address book call getContactsNewEst.
 * The answer's contactInfo is the gzip of one flat JSON object that the app reads as a stream:
 * the arrays of the categories asked for and, for each paged category, its more-flag.
 */
final class Contacts {

	private Contacts() {
	}

	static Object getContactsNewEst(Store s, Store.Account a, JsonObject req) throws IOException {
		int page = Store.num(req, "count");
		int size = Store.num(req, "size");
		int ps = size > 0 ? Math.min(size, s.contactPageSize) : s.contactPageSize;
		Map<String, Object> out = new LinkedHashMap<>();
		if (Store.num(req, "hasDepartMore") == 1) {
			// 部门按层级码排序：父部门在前，子部门紧随其后
			List<Store.Depart> departs = new ArrayList<>(s.departs);
			departs.sort(Comparator.comparing(d -> d.layer));
			out.put("departs", departs);
			out.put("stations", s.stations);
			out.put("positions", s.positions);
			out.put("addressListGroupInfos", s.groups.getOrDefault(a.userId, new ArrayList<>()));
			out.put("hasDepartMore", false);
		}
		if (Store.num(req, "hasCompanyMore") == 1) {
			page(out, "companyContacts", "hasCompanyMore", s.companyContacts, page, ps);
		}
		if (Store.num(req, "hasOwnMore") == 1) {
			page(out, "ownContacts", "hasOWnMore", s.ownContacts.getOrDefault(a.userId, new ArrayList<>()), page, ps);
		}
		if (Store.num(req, "hasPublicMore") == 1) {
			page(out, "publicContacts", "hasPublicMore", s.publicContacts, page, ps);
		}
		if (Store.num(req, "hasCustomerMore") == 1) {
			page(out, "crmContacts", "hasCrmMore", s.crmContacts, page, ps);
		}
		out.put("success", 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(Store.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		}
		return Store.map("contactInfo", bytes.toByteArray(), "success", 1);
	}

	private static void page(Map<String, Object> out, String key, String flag, List<Store.Contact> all,
			int page, int ps) {
		int from = Math.min(page * ps, all.size());
		int to = Math.min(from + ps, all.size());
		out.put(key, all.subList(from, to));
		out.put(flag, to < all.size());
	}
}
