/* Stand-in for the host PLM database server's database: the one in-memory store shared by every Context
 * (business objects, connections, attributes, revisions, lifecycle, files), its select and where-clause
 * reader, its expand and query, and the few MQL commands the callers send. Tests empty it with reset(). */
package matrix.db;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import matrix.util.StringList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MemoryStore {
	/** The host's date form, used for date attributes, "originated" and "modified". */
	public static final String DATE_FORM = "M/d/yyyy h:mm:ss a";
	private static final String[] DATE_INPUTS = {DATE_FORM, "M/d/yyyy H:mm:ss", "M/d/yyyy", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
	private static final Pattern TERM = Pattern.compile("\\s*(.+?)\\s+(smatch|match|==|!=)\\s+(?:'([^']*)'|\"([^\"]*)\"|(\\S+))\\s*");
	private static final Pattern PRINT = Pattern.compile("(?is)(?:pri|prin|print)\\s+(bus|businessobject|connection)\\s+(\\S+)\\s+select\\s+(.+?)(?:\\s+(dump)(?:\\s+(\\S+))?)?");
	private static final Pattern EXEC = Pattern.compile("(?is)exec(?:ute)?\\s+prog(?:ram)?\\s+(\\S+).*");
	private static final Pattern TRIGGER = Pattern.compile("(?is)trigger\\s+(on|off)");

	/** One business object (rel false) or connection (rel true). */
	private static final class Rec {
		final boolean rel;
		final String id, pid;
		String type, name = "", rev = "", policy = "", vault = "", owner = "", desc = "", org = "", project = "", majorid = "", versionid = "";
		String from, to, prev, next, locker;
		int state;
		Date originated = new Date(), modified = originated;
		final Map<String, String> attrs = new LinkedHashMap<>();
		final Map<String, Map<String, byte[]>> files = new LinkedHashMap<>();
		final Set<String> approvals = new HashSet<>();

		Rec(boolean rel, String id, String pid) { this.rel = rel; this.id = id; this.pid = pid; }
	}

	private static final Map<String, Rec> RECS = new LinkedHashMap<>(), PIDS = new HashMap<>();
	private static final Random RND = new Random();
	private static int seq, uniq;

	private MemoryStore() {}

	/** Empties the store (ids keep counting up, so ids of an earlier run never come back). */
	public static synchronized void reset() { RECS.clear(); PIDS.clear(); }

	// ---------- records, ids, helpers

	private static String newId() {
		seq++;
		return "62006." + (10000 + seq / 10000) + "." + (10000 + seq % 10000) + "." + (1000 + RND.nextInt(9000));
	}

	public static String newHex32() { return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT); }

	private static FrameworkException fe(String m) { return new FrameworkException(m); }

	private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

	private static Rec add(Rec r) { RECS.put(r.id, r); PIDS.put(r.pid, r); return r; }

	private static Rec find(String id) {
		if (blank(id)) return null;
		Rec r = RECS.get(id.trim());
		return r != null ? r : PIDS.get(id.trim().toUpperCase(Locale.ROOT));
	}

	private static Rec obj(String id) throws FrameworkException {
		Rec r = find(id);
		if (r == null || r.rel) throw fe("Business object '" + id + "' does not exist");
		return r;
	}

	private static Rec conn(String id) throws FrameworkException {
		Rec r = find(id);
		if (r == null || !r.rel) throw fe("Connection '" + id + "' does not exist");
		return r;
	}

	private static Rec any(String id) throws FrameworkException {
		Rec r = find(id);
		if (r == null) throw fe("'" + id + "' is neither a business object nor a connection");
		return r;
	}

	private static String fmt(Date d) { return new SimpleDateFormat(DATE_FORM, Locale.US).format(d); }

	private static Schema schema() { return Schema.get(); }

	private static List<String> declared(Rec r) { return r.rel ? schema().relationshipAttributes(r.type) : schema().typeAttributes(r.type); }

	private static void touch(Rec r) { r.modified = new Date(); }

	/** Matches s against one pattern with '*' wildcards. */
	public static boolean glob(String pat, String s, boolean ignoreCase) {
		StringBuilder b = new StringBuilder();
		for (char c : pat.toCharArray()) b.append(c == '*' ? ".*" : Pattern.quote(String.valueOf(c)));
		int fl = Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		return Pattern.compile(b.toString(), fl).matcher(s == null ? "" : s).matches();
	}

	/** Matches s against a comma list of patterns; null, "" and "*" match anything. */
	public static boolean matchesList(String pats, String s) {
		if (blank(pats)) return true;
		for (String p : pats.split(",")) if (p.trim().equals("*") || glob(p.trim(), s, false)) return true;
		return false;
	}

	private static boolean typeMatch(String pats, String type, boolean subTypes) {
		if (blank(pats)) return true;
		for (String t = type; t != null; t = subTypes ? schema().parentOf(t) : null) if (matchesList(pats, t)) return true;
		return false;
	}

	// ---------- objects and connections

	/** Creates a business object in its policy's first state (or the given one); returns its id. */
	public static synchronized String create(Context ctx, String type, String name, String rev, String policy, String vault, String owner,
			String majorid, String versionid, String state, Map<String, String> attrs) throws FrameworkException {
		Schema s = schema();
		if (!s.isType(type)) throw fe("Type '" + type + "' does not exist");
		if (s.isAbstract(type)) throw fe("Type '" + type + "' is abstract");
		if (blank(name)) throw fe("A business object needs a name");
		if (!s.isPolicy(policy)) throw fe("Policy '" + policy + "' does not exist");
		String v = blank(vault) ? ctx.getVault().getName() : vault;
		if (!s.isVault(v)) throw fe("Vault '" + v + "' does not exist");
		String r0 = rev == null ? "" : rev;
		if (idOf(type, name, r0) != null) throw fe("Business object '" + type + "' '" + name + "' '" + r0 + "' already exists");
		if (!blank(majorid) && !majorid.matches("[0-9A-F]{32}")) throw fe("Major id '" + majorid + "' is not 32 upper-case hex characters");
		int st = 0;
		if (!blank(state) && (st = s.states(policy).indexOf(state)) < 0) throw fe("State '" + state + "' is not in policy '" + policy + "'");
		Rec r = new Rec(false, newId(), newHex32());
		r.type = type; r.name = name; r.rev = r0; r.policy = policy; r.vault = v; r.state = st;
		r.owner = blank(owner) ? ctx.getUser() : owner;
		r.majorid = blank(majorid) ? newHex32() : majorid;
		r.versionid = blank(versionid) ? newHex32() : versionid;
		if (attrs != null) for (Map.Entry<String, String> e : attrs.entrySet()) setAttr(r, e.getKey(), e.getValue());
		return add(r).id;
	}

	/** Id of the object with this type, name and revision, or null. */
	public static synchronized String idOf(String type, String name, String rev) {
		for (Rec r : RECS.values()) if (!r.rel && r.type.equals(type) && r.name.equals(name) && r.rev.equals(rev == null ? "" : rev)) return r.id;
		return null;
	}

	/** True when the id (or physical id) names a stored object or connection. */
	public static synchronized boolean exists(String id) { return find(id) != null; }

	/** True when the id (or physical id) names a stored business object. */
	public static synchronized boolean isObject(String id) { Rec r = find(id); return r != null && !r.rel; }

	/** Name of an object (type of a connection), "" when the id is unknown; needs no context. */
	public static synchronized String nameOf(String id) { Rec r = find(id); return r == null ? "" : r.rel ? r.type : r.name; }

	/** Revision of an object, "" when unknown; needs no context. */
	public static synchronized String revisionOf(String id) { Rec r = find(id); return r == null || r.rel ? "" : r.rev; }

	/** Canonical id of an object or connection given by id or physical id; the input itself when unknown. */
	public static synchronized String canonical(String id) { Rec r = find(id); return r == null ? id : r.id; }

	/** Deletes an object with its connections, and closes the gap in its revision chain. */
	public static synchronized void remove(String id) throws FrameworkException {
		Rec o = obj(id);
		for (Rec c : new ArrayList<>(RECS.values())) if (c.rel && (o.id.equals(c.from) || o.id.equals(c.to))) drop(c);
		if (o.prev != null) RECS.get(o.prev).next = o.next;
		if (o.next != null) RECS.get(o.next).prev = o.prev;
		drop(o);
	}

	private static void drop(Rec r) { RECS.remove(r.id); PIDS.remove(r.pid); }

	/** Sets one of owner, description, organization, project. */
	public static synchronized void setBasic(String id, String field, String value) throws FrameworkException {
		Rec o = obj(id);
		String v = value == null ? "" : value;
		switch (field) {
			case "owner" -> { if (blank(v)) throw fe("An owner is needed"); o.owner = v; }
			case "description" -> o.desc = v;
			case "organization" -> o.org = v;
			case "project" -> o.project = v;
			default -> throw fe("'" + field + "' cannot be set");
		}
		touch(o);
	}

	/** Connects from -> to with a relationship type; returns the connection id. */
	public static synchronized String connect(String relType, String fromId, String toId) throws FrameworkException {
		if (!schema().isRelationship(relType)) throw fe("Relationship type '" + relType + "' does not exist");
		Rec f = obj(fromId), t = obj(toId);
		Rec c = add(new Rec(true, newId(), newHex32()));
		c.type = relType; c.from = f.id; c.to = t.id;
		return c.id;
	}

	public static synchronized void disconnect(String connId) throws FrameworkException { drop(conn(connId)); }

	/** { type, from id, to id } of a connection. */
	public static synchronized String[] ends(String connId) throws FrameworkException {
		Rec c = conn(connId);
		return new String[] {c.type, c.from, c.to};
	}

	/** Ids of the connections that have the object at either end. */
	public static synchronized List<String> connections(String id) throws FrameworkException {
		Rec o = obj(id);
		List<String> l = new ArrayList<>();
		for (Rec c : RECS.values()) if (c.rel && (o.id.equals(c.from) || o.id.equals(c.to))) l.add(c.id);
		return l;
	}

	public static synchronized boolean isKindOf(String id, String type) throws FrameworkException {
		return !blank(type) && schema().isKindOf(obj(id).type, type);
	}

	/** A name made of the prefix and digits that no object has yet. */
	public static synchronized String uniqueName(String prefix, int digits) {
		String p = prefix == null ? "" : prefix;
		long mod = (long) Math.pow(10, Math.max(1, Math.min(digits, 18)));
		while (true) {
			String n = p + String.format("%0" + Math.max(1, digits) + "d", ++uniq % mod);
			boolean used = false;
			for (Rec r : RECS.values()) if (!r.rel && r.name.equals(n)) { used = true; break; }
			if (!used) return n;
		}
	}

	// ---------- attributes

	private static void setAttr(Rec r, String name, String value) throws FrameworkException {
		if (blank(name)) throw fe("An attribute name is needed");
		String v = value == null ? "" : value;
		if (schema().isDate(name) && !v.isBlank()) v = normDate(v);
		r.attrs.put(name, v);
		touch(r);
	}

	private static String normDate(String v) throws FrameworkException {
		String t = v.trim();
		for (String p : DATE_INPUTS) {
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
			f.setLenient(false);
			ParsePosition pp = new ParsePosition(0);
			Date d = f.parse(t, pp);
			if (d != null && pp.getIndex() == t.length()) return fmt(d);
		}
		throw fe("'" + v + "' is not a date");
	}

	public static synchronized void setAttribute(String id, String name, String value) throws FrameworkException { setAttr(any(id), name, value); }

	public static synchronized void setAttributes(String id, Map<?, ?> values) throws FrameworkException {
		Rec r = any(id);
		for (Map.Entry<?, ?> e : values.entrySet()) setAttr(r, String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
	}

	/** Value of an attribute, "" when never set. */
	public static synchronized String attribute(String id, String name) throws FrameworkException { return any(id).attrs.getOrDefault(name, ""); }

	/** Declared attributes (inherited too) with "" when never set, then any other set ones. */
	public static synchronized Map<String, String> attributes(String id) throws FrameworkException {
		Rec r = any(id);
		Map<String, String> m = new LinkedHashMap<>();
		for (String a : declared(r)) m.put(a, "");
		m.putAll(r.attrs);
		return m;
	}

	// ---------- selects and where clauses

	private static int topDot(String s) {
		int depth = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '[') depth++;
			else if (c == ']') depth--;
			else if (c == '.' && depth == 0) return i;
		}
		return -1;
	}

	private static String basic(Rec r, String key) {
		if (r.rel) return switch (key) {
			case "id" -> r.id; case "physicalid" -> r.pid; case "type", "name" -> r.type;
			case "originated" -> fmt(r.originated); case "modified" -> fmt(r.modified);
			default -> null;
		};
		return switch (key) {
			case "id" -> r.id; case "physicalid" -> r.pid; case "majorid" -> r.majorid; case "versionid" -> r.versionid;
			case "type" -> r.type; case "name" -> r.name; case "revision" -> r.rev; case "policy" -> r.policy;
			case "owner" -> r.owner; case "vault" -> r.vault; case "description" -> r.desc;
			case "organization" -> r.org; case "project" -> r.project;
			case "current" -> schema().states(r.policy).get(r.state);
			case "originated" -> fmt(r.originated); case "modified" -> fmt(r.modified);
			default -> null;
		};
	}

	/**
	 * Reads a narrow select grammar: attribute[x], from/to/relationship with an optional type
	 * pattern, the ends of a connection, and the basic keys. Any other select throws here, while
	 * the server accepts many more.
	 */
	private static List<String> eval(Rec r, String sel) throws FrameworkException {
		if (sel == null) throw fe("Empty select");
		String s = sel.trim();
		if (s.endsWith("[connection]")) s = s.substring(0, s.length() - "[connection]".length());
		int dot = topDot(s);
		String head = dot < 0 ? s : s.substring(0, dot), rest = dot < 0 ? null : s.substring(dot + 1), key = head, arg = null;
		int br = head.indexOf('[');
		if (br > 0 && head.endsWith("]")) { key = head.substring(0, br); arg = head.substring(br + 1, head.length() - 1); }
		List<String> out = new ArrayList<>();
		if (key.equals("attribute") && arg != null && rest == null) {
			String v = r.attrs.get(arg);
			if (v != null) out.add(v); else if (declared(r).contains(arg)) out.add("");
			return out;
		}
		if (r.rel && (key.equals("to") || key.equals("from")) && arg == null) return eval(RECS.get(key.equals("to") ? r.to : r.from), rest == null ? "name" : rest);
		if (!r.rel && (key.equals("from") || key.equals("to") || key.equals("relationship"))) {
			boolean in = key.equals("to");
			List<Rec> cs = new ArrayList<>();
			for (Rec c : RECS.values()) if (c.rel && r.id.equals(in ? c.to : c.from) && matchesList(arg, c.type)) cs.add(c);
			if (rest == null) out.add(cs.isEmpty() ? "False" : "True");
			else for (Rec c : cs) out.addAll(eval(c, rest));
			return out;
		}
		String v = arg == null && rest == null ? basic(r, key) : null;
		if (v != null) { out.add(v); return out; }
		if (arg == null && rest == null && (schema().isAttribute(key) || r.attrs.containsKey(key) || declared(r).contains(key))) return eval(r, "attribute[" + key + "]");
		throw fe("Select '" + sel + "' is not valid on a " + (r.rel ? "connection" : "business object"));
	}

	/**
	 * Only terms joined by && are read, each comparing one select with smatch, match, == or !=
	 * against one value. The server's where clauses also take ||, parentheses and other operators,
	 * which this stub does not read as such.
	 */
	private static boolean where(Rec r, String w) throws FrameworkException {
		if (blank(w)) return true;
		for (String t : w.split("&&")) {
			Matcher m = TERM.matcher(t);
			if (!m.matches()) throw fe("Cannot read where clause '" + w + "'");
			String val = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
			List<String> vs = eval(r, m.group(1));
			boolean ok = false;
			for (String v : vs) ok |= switch (m.group(2).toLowerCase(Locale.ROOT)) {
				case "smatch" -> glob(val, v, false);
				case "match" -> glob(val, v, true);
				case "==" -> v.equals(val);
				default -> false;
			};
			if (m.group(2).equals("!=")) ok = !vs.contains(val);
			if (!ok) return false;
		}
		return true;
	}

	private static <M extends Map<String, Object>> M select(Rec r, Collection<String> sels, M into) throws FrameworkException {
		if (sels == null) return into;
		for (String s : sels) {
			if (s == null) continue;
			List<String> vs = eval(r, s);
			if (vs.size() == 1) into.put(s, vs.get(0));
			else if (!vs.isEmpty()) into.put(s, new StringList(vs));
		}
		return into;
	}

	/** The values of one select on an object or connection, "" when it has none. */
	public static synchronized String info(String id, String sel) throws FrameworkException {
		List<String> vs = eval(any(id), sel);
		return vs.isEmpty() ? "" : vs.get(0);
	}

	/** A map select -> value (a StringList when several, no entry when none). */
	public static synchronized Map<String, Object> info(String id, Collection<String> sels) throws FrameworkException {
		return select(any(id), sels, new HashMap<>());
	}

	/** Object query: patterns are comma lists with '*'; expand makes the type pattern match sub-types. */
	public static synchronized MapList findObjects(String typePat, String namePat, String revPat, String ownerPat, String vaultPat,
			String where, boolean expand, Collection<String> sels) throws FrameworkException {
		MapList out = new MapList();
		for (Rec r : new ArrayList<>(RECS.values()))
			if (!r.rel && typeMatch(typePat, r.type, expand) && matchesList(namePat, r.name) && matchesList(revPat, r.rev)
					&& matchesList(ownerPat, r.owner) && matchesList(vaultPat, r.vault) && where(r, where))
				out.add(select(r, sels, new HashMap<>()));
		return out;
	}

	/** Expands an object: getFrom follows links out of it, getTo links into it; level 0 means all levels.
	 * Each result is a Hashtable of the far object's selects, then the link's selects, and "level". */
	public static synchronized MapList expand(String id, String relPat, String typePat, Collection<String> objSels, Collection<String> relSels,
			boolean getTo, boolean getFrom, int level, String objWhere, String relWhere, int limit, String postRelPat, String postTypePat) throws FrameworkException {
		MapList out = new MapList();
		walk(obj(id), 1, new HashSet<>(), out, relPat, typePat, objSels, relSels, getTo, getFrom, level, objWhere, relWhere, limit, postRelPat, postTypePat);
		return out;
	}

	private static void walk(Rec cur, int lvl, Set<String> path, MapList out, String relPat, String typePat, Collection<String> objSels, Collection<String> relSels,
			boolean getTo, boolean getFrom, int level, String objWhere, String relWhere, int limit, String postRelPat, String postTypePat) throws FrameworkException {
		for (Rec c : new ArrayList<>(RECS.values())) {
			if (!c.rel || path.contains(c.id) || !matchesList(relPat, c.type)) continue;
			for (int dir = 0; dir < 2; dir++) {
				boolean out1 = dir == 0;
				if (out1 ? !(getFrom && cur.id.equals(c.from)) : !(getTo && cur.id.equals(c.to))) continue;
				Rec far = RECS.get(out1 ? c.to : c.from);
				if (!typeMatch(typePat, far.type, true) || !where(far, objWhere) || !where(c, relWhere)) continue;
				if (limit > 0 && out.size() >= limit) return;
				if (matchesList(postRelPat, c.type) && typeMatch(postTypePat, far.type, true)) {
					Hashtable<String, Object> h = select(c, relSels, select(far, objSels, new Hashtable<>()));
					h.put("level", String.valueOf(lvl));
					out.add(h);
				}
				if (level == 0 || lvl < level) {
					path.add(c.id);
					walk(far, lvl + 1, path, out, relPat, typePat, objSels, relSels, getTo, getFrom, level, objWhere, relWhere, limit, postRelPat, postTypePat);
					path.remove(c.id);
				}
			}
		}
	}

	// ---------- revisions

	/** New revision after the object, which must be the last of its family: same type, name, policy, vault, owner,
	 * ownership and majorid, no attribute values, no files, no connections, first state. */
	public static synchronized String revise(String id, String rev) throws FrameworkException {
		Rec o = obj(id);
		if (blank(rev)) throw fe("A revision is needed");
		if (idOf(o.type, o.name, rev) != null) throw fe("Revision '" + rev + "' of '" + o.type + "' '" + o.name + "' already exists");
		if (o.next != null) throw fe("Revision '" + o.rev + "' of '" + o.type + "' '" + o.name + "' is not the last of its family");
		Rec r = add(new Rec(false, newId(), newHex32()));
		r.type = o.type; r.name = o.name; r.rev = rev; r.policy = o.policy; r.vault = o.vault; r.owner = o.owner;
		r.org = o.org; r.project = o.project; r.majorid = o.majorid; r.versionid = newHex32();
		r.prev = o.id; o.next = r.id;
		return r.id;
	}

	/** Ids of all revisions of the object's family, first to last. */
	public static synchronized List<String> revisions(String id) throws FrameworkException {
		Rec r = obj(id);
		while (r.prev != null) r = RECS.get(r.prev);
		List<String> l = new ArrayList<>();
		for (; r != null; r = r.next == null ? null : RECS.get(r.next)) l.add(r.id);
		return l;
	}

	/** Id of the previous revision, "" for the first one. */
	public static synchronized String previousRevision(String id) throws FrameworkException { String p = obj(id).prev; return p == null ? "" : p; }

	// ---------- lifecycle

	public static synchronized String policy(String id) throws FrameworkException { return obj(id).policy; }

	public static synchronized List<String> states(String id) throws FrameworkException { return schema().states(obj(id).policy); }

	/** Moves one state up (step 1) or down (step -1). Demoting withdraws the approvals of the transition left again. */
	public static synchronized void move(String id, int step) throws FrameworkException {
		// Promotion here checks only the bounds of the policy's state list. Signatures, checks and
		// triggers are not applied, unlike the server, where a promote can be blocked by them.
		Rec o = obj(id);
		List<String> st = schema().states(o.policy);
		int n = o.state + step;
		if (n < 0 || n >= st.size()) throw fe("'" + o.name + "' is in the " + (step > 0 ? "last" : "first") + " state '" + st.get(o.state) + "' of policy '" + o.policy + "'");
		if (step < 0) o.approvals.removeIf(a -> a.startsWith(st.get(n) + "\n"));
		o.state = n;
		touch(o);
	}

	/** Signatures of a transition: each { name, "true"|"false" approved on this object }. */
	public static synchronized List<String[]> signatures(String id, String from, String to) throws FrameworkException {
		Rec o = obj(id);
		List<String[]> l = new ArrayList<>();
		for (String s : schema().signatures(o.policy, from, to)) l.add(new String[] {s, String.valueOf(o.approvals.contains(from + "\n" + to + "\n" + s))});
		return l;
	}

	public static synchronized void approve(String id, String from, String to, String name) throws FrameworkException {
		Rec o = obj(id);
		if (!schema().signatures(o.policy, from, to).contains(name)) throw fe("No signature '" + name + "' from '" + from + "' to '" + to + "' in policy '" + o.policy + "'");
		o.approvals.add(from + "\n" + to + "\n" + name);
	}

	// ---------- files

	public static synchronized void checkin(Context ctx, String id, boolean unlock, boolean append, String format, String store, String file, String dir) throws FrameworkException {
		Rec o = obj(id);
		if (!schema().isFormat(format)) throw fe("Format '" + format + "' does not exist");
		if (!schema().isStore(store)) throw fe("Store '" + store + "' does not exist");
		if (blank(file)) throw fe("A file name is needed");
		if (o.locker != null && !o.locker.equals(ctx.getUser())) throw fe("'" + o.name + "' is locked by " + o.locker);
		byte[] b;
		try {
			b = Files.readAllBytes(Path.of(dir == null ? "" : dir, file));
		} catch (IOException | InvalidPathException e) {
			throw fe("Cannot read '" + file + "' in '" + dir + "': " + e);
		}
		Map<String, byte[]> m = o.files.computeIfAbsent(format, k -> new LinkedHashMap<>());
		if (!append) m.clear();
		m.put(file, b);
		if (unlock) o.locker = null;
		touch(o);
	}

	public static synchronized void checkout(Context ctx, String id, boolean lock, String format, String file, String dir) throws FrameworkException {
		Rec o = obj(id);
		byte[] b = o.files.getOrDefault(format, Map.of()).get(file);
		if (b == null) throw fe("'" + o.name + "' has no file '" + file + "' in format '" + format + "'");
		if (lock && o.locker != null && !o.locker.equals(ctx.getUser())) throw fe("'" + o.name + "' is locked by " + o.locker);
		try {
			Path d = Path.of(dir == null ? "" : dir);
			if (!d.toString().isEmpty()) Files.createDirectories(d);
			Files.write(d.resolve(file), b);
		} catch (IOException | InvalidPathException e) {
			throw fe("Cannot write '" + file + "' in '" + dir + "': " + e);
		}
		if (lock) o.locker = ctx.getUser();
	}

	/** Format -> file names held by the object, formats without files left out. */
	public static synchronized Map<String, List<String>> files(String id) throws FrameworkException {
		Map<String, List<String>> m = new LinkedHashMap<>();
		for (Map.Entry<String, Map<String, byte[]>> e : obj(id).files.entrySet())
			if (!e.getValue().isEmpty()) m.put(e.getKey(), new ArrayList<>(e.getValue().keySet()));
		return m;
	}

	public static synchronized void deleteFile(String id, String file, String format) throws FrameworkException {
		Rec o = obj(id);
		Map<String, byte[]> m = o.files.get(format);
		if (m == null || m.remove(file) == null) throw fe("'" + o.name + "' has no file '" + file + "' in format '" + format + "'");
		if (m.isEmpty()) o.files.remove(format);
		touch(o);
	}

	// ---------- MQL

	private static List<String> splitSelects(String s) {
		List<String> l = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		int depth = 0;
		for (char c : s.trim().toCharArray()) {
			if (c == '[') depth++;
			if (c == ']') depth--;
			if (Character.isWhitespace(c) && depth == 0) { if (b.length() > 0) l.add(b.toString()); b.setLength(0); }
			else b.append(c);
		}
		if (b.length() > 0) l.add(b.toString());
		return l;
	}

	/** The MQL commands the callers send: print bus|connection ... select ... [dump [sep]], trigger on|off, exec prog eServiceHelpAbout.tcl. */
	public static synchronized String mql(Context ctx, String command) throws FrameworkException {
		String c = command == null ? "" : command.trim();
		if (c.endsWith(";")) c = c.substring(0, c.length() - 1).trim();
		Matcher t = TRIGGER.matcher(c);
		// The store runs no triggers, so trigger off only sets the flag that Context.isTriggerOff
		// reports. No event behaves differently afterwards.
		if (t.matches()) { ctx.setTriggerOff(t.group(1).equalsIgnoreCase("off")); return ""; }
		Matcher m = EXEC.matcher(c);
		if (m.matches()) {
			if (m.group(1).equals("eServiceHelpAbout.tcl")) return String.join("\n", schema().applications());
			throw fe("Program '" + m.group(1) + "' does not exist");
		}
		m = PRINT.matcher(c);
		if (!m.matches()) throw fe("Unsupported MQL command: " + command);
		Rec r = m.group(1).equalsIgnoreCase("connection") ? conn(m.group(2)) : obj(m.group(2));
		List<String> sels = splitSelects(m.group(3));
		StringBuilder b = new StringBuilder();
		if (m.group(4) != null) {
			String sep = m.group(5) == null ? "," : m.group(5).replaceAll("^['\"]|['\"]$", "");
			List<String> all = new ArrayList<>();
			for (String s : sels) all.addAll(eval(r, s));
			return String.join(sep, all);
		}
		b.append(r.rel ? "connection " + r.type : "business object " + r.type + " " + r.name + " " + r.rev);
		for (String s : sels) for (String v : eval(r, s)) b.append("\n    ").append(s).append(" = ").append(v);
		return b.toString();
	}
}
