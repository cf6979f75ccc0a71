/* Stand-in for the host PLM database server's schema: the admin names read once, lazily, from host-schema.txt on the class path. */
package matrix.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Reads the pipe-separated resource line by line, skipping blank and # lines, and trims each field
 * before add sorts the record by its first field into the maps and lists; a later record for the
 * same name replaces an earlier one. The holder class makes this load run once, on the first
 * get(). A missing resource or an unknown record kind raises IllegalStateException during that
 * load. Every query then answers from these maps alone, and no query changes them.
 */
public final class Schema {
	public static final String RESOURCE = "host-schema.txt";
	private final Map<String, String> real = new HashMap<>(), parent = new HashMap<>(), attrKind = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> alias = new HashMap<>();
	private final Map<String, List<String>> typeAttrs = new LinkedHashMap<>(), relAttrs = new LinkedHashMap<>(), policies = new LinkedHashMap<>(), sigs = new HashMap<>();
	private final Set<String> abstracts = new HashSet<>();
	private final List<String> vaults = new ArrayList<>(), stores = new ArrayList<>(), formats = new ArrayList<>(), apps = new ArrayList<>();

	private static final class Holder { static final Schema S = load(); }

	/** The schema, loaded on first use (no context is needed). */
	public static Schema get() { return Holder.S; }

	private static Schema load() {
		Schema s = new Schema();
		ClassLoader cl = Schema.class.getClassLoader();
		try (InputStream in = cl == null ? ClassLoader.getSystemResourceAsStream(RESOURCE) : cl.getResourceAsStream(RESOURCE)) {
			if (in == null) throw new IllegalStateException(RESOURCE + " is not on the class path");
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			int no = 0;
			for (String line; (line = r.readLine()) != null;) {
				no++;
				if (line.isBlank() || line.trim().startsWith("#")) continue;
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
				s.add(f, no);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + RESOURCE + ": " + e.getMessage(), e);
		}
		return s;
	}

	private static String at(String[] f, int i) { return i < f.length ? f[i] : ""; }

	private static List<String> list(String s) {
		List<String> l = new ArrayList<>();
		for (String p : s.split(",")) if (!p.isBlank()) l.add(p.trim());
		return l;
	}

	private void name(String kind, String sym, String name) {
		if (sym.isEmpty()) return; // a name without symbolic name is not registered
		real.put(sym, name);
		alias.computeIfAbsent(kind, k -> new HashMap<>()).put(name, sym);
	}

	private void add(String[] f, int no) {
		switch (f[0]) {
			case "type" -> {
				name("type", f[1], f[2]);
				if (!at(f, 3).isEmpty()) parent.put(f[2], f[3]);
				typeAttrs.put(f[2], list(at(f, 4)));
				if (at(f, 5).equals("abstract")) abstracts.add(f[2]);
			}
			case "relationship" -> { name("relationship", f[1], f[2]); relAttrs.put(f[2], list(at(f, 3))); }
			case "attribute" -> { name("attribute", f[1], f[2]); attrKind.put(f[2], at(f, 3).isEmpty() ? "string" : f[3]); }
			case "policy" -> { name("policy", f[1], f[2]); policies.put(f[2], list(at(f, 3))); }
			case "signature" -> sigs.put(f[1] + "|" + f[2] + "|" + f[3], list(at(f, 4)));
			case "vault" -> vaults.add(f[1]);
			case "store" -> stores.add(f[1]);
			case "format" -> formats.add(f[1]);
			case "application" -> apps.add(f[1]);
			default -> throw new IllegalStateException(RESOURCE + " line " + no + ": unknown record '" + f[0] + "'");
		}
	}

	/** Real name of a symbolic name, "" when unknown. */
	public String realName(String symbolic) { return symbolic == null ? "" : real.getOrDefault(symbolic, ""); }

	/** Symbolic name of an admin object of a kind (type, relationship, attribute, policy), "" when not registered. */
	public String symbolicName(String kind, String realName) {
		Map<String, String> m = alias.get(kind);
		return m == null || realName == null ? "" : m.getOrDefault(realName, "");
	}

	public boolean isType(String t) { return t != null && typeAttrs.containsKey(t); }
	public boolean isAbstract(String t) { return abstracts.contains(t); }
	public String parentOf(String t) { return parent.get(t); }
	public boolean isRelationship(String r) { return r != null && relAttrs.containsKey(r); }
	public boolean isAttribute(String a) { return a != null && attrKind.containsKey(a); }
	public boolean isDate(String a) { return "date".equals(attrKind.get(a)); }

	/** True when type t is of, or is derived from, type of. */
	public boolean isKindOf(String t, String of) {
		for (String x = t; x != null; x = parent.get(x)) if (x.equals(of)) return true;
		return false;
	}

	/** Attributes a type declares, inherited ones first. */
	public List<String> typeAttributes(String t) {
		List<String> l = new ArrayList<>();
		if (t == null) return l;
		if (parent.containsKey(t)) l.addAll(typeAttributes(parent.get(t)));
		for (String a : typeAttrs.getOrDefault(t, List.of())) if (!l.contains(a)) l.add(a);
		return l;
	}

	public List<String> relationshipAttributes(String r) { return new ArrayList<>(relAttrs.getOrDefault(r, List.of())); }
	public boolean isPolicy(String p) { return p != null && policies.containsKey(p); }
	public List<String> states(String policy) { return new ArrayList<>(policies.getOrDefault(policy, List.of())); }
	public List<String> signatures(String policy, String from, String to) { return new ArrayList<>(sigs.getOrDefault(policy + "|" + from + "|" + to, List.of())); }
	public String defaultVault() { return vaults.isEmpty() ? "" : vaults.get(0); }
	public boolean isVault(String v) { return vaults.contains(v); }
	public boolean isStore(String s) { return stores.contains(s); }
	public boolean isFormat(String f) { return formats.contains(f); }
	public List<String> applications() { return new ArrayList<>(apps); }
}
