/* Stand-in for the host PLM database server's business object handle: an id (or a type, name, revision and vault
 * still to be created) over the in-memory store; revisions, lifecycle, files and connections delegate to MemoryStore. */
package matrix.db;

import matrix.util.MatrixException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessObject {
	protected String objectId;
	private String type, name, revision, vault;

	public BusinessObject() {}

	public BusinessObject(String id) { objectId = id; }

	public BusinessObject(BusinessObject other) {
		objectId = other.objectId; type = other.type; name = other.name; revision = other.revision; vault = other.vault;
	}

	/** A handle on type, name and revision in a vault; create makes the object, otherwise it names an existing one. */
	public BusinessObject(String type, String name, String revision, String vault) {
		this.type = type; this.name = name; this.revision = revision == null ? "" : revision; this.vault = vault;
	}

	/** The id, found by type, name and revision when the handle was made from them; "" when there is none. */
	public String getObjectId() {
		if ((objectId == null || objectId.isEmpty()) && type != null) objectId = MemoryStore.idOf(type, name, revision);
		return objectId == null ? "" : objectId;
	}

	/** Creates the object named by this handle's type, name, revision and vault. Null owner: the context user;
	 * null state: the policy's first one; null/"" majorId or versionId: new ones. */
	public void create(Context ctx, String policy, String owner, AttributeList attributes, String description, String organization,
			String project, String state, String majorId, String versionId, BusinessInterfaceList interfaces) throws MatrixException {
		if (type == null) throw new MatrixException("create needs a handle made from type, name, revision and vault");
		if (interfaces != null && !interfaces.isEmpty()) throw new MatrixException("Interface '" + interfaces.get(0) + "' does not exist");
		objectId = MemoryStore.create(ctx, type, name, revision, policy, vault, owner, majorId, versionId, state, attributes);
		if (description != null) MemoryStore.setBasic(objectId, "description", description);
		if (organization != null) MemoryStore.setBasic(objectId, "organization", organization);
		if (project != null) MemoryStore.setBasic(objectId, "project", project);
	}

	/** Name of the object, "" when it does not exist; needs no context. */
	public String getName() { return MemoryStore.nameOf(getObjectId()); }

	/** Revision of the object, "" when it does not exist; needs no context. */
	public String getRevision() { return MemoryStore.revisionOf(getObjectId()); }

	public BusinessObjectList getRevisions(Context ctx) throws MatrixException {
		BusinessObjectList l = new BusinessObjectList();
		for (String id : MemoryStore.revisions(getObjectId())) l.add(new BusinessObject(id));
		return l;
	}

	/** The previous revision; for the first revision a handle whose getObjectId() is "". */
	public BusinessObject getPreviousRevision(Context ctx) throws MatrixException { return new BusinessObject(MemoryStore.previousRevision(getObjectId())); }

	/** The last revision of the object's family. */
	public BusinessObject getLastRevision(Context ctx) throws MatrixException {
		List<String> l = MemoryStore.revisions(getObjectId());
		return new BusinessObject(l.get(l.size() - 1));
	}

	/** New revision after this one, which must be the last of the family (same type, name, policy, vault, owner
	 * and majorid, no attribute values, first state). The flag is accepted; files and connections are not carried over. */
	public BusinessObject reviseObject(Context ctx, String revision, boolean flag) throws MatrixException {
		return new BusinessObject(MemoryStore.revise(getObjectId(), revision));
	}

	public Policy getPolicy(Context ctx) throws MatrixException { return new Policy(MemoryStore.policy(getObjectId())); }

	/** The policy's states in order. */
	public List<State> getStates(Context ctx) throws MatrixException {
		String cur = MemoryStore.info(getObjectId(), "current");
		List<State> l = new ArrayList<>();
		for (String s : MemoryStore.states(getObjectId())) l.add(new State(s, s.equals(cur)));
		return l;
	}

	/** The signatures of the transition from one state to the next (may be none). */
	public List<Signature> getSignatures(Context ctx, String fromState, String toState) throws MatrixException {
		List<Signature> l = new ArrayList<>();
		for (String[] s : MemoryStore.signatures(getObjectId(), fromState, toState)) l.add(new Signature(s[0], fromState, toState, Boolean.parseBoolean(s[1])));
		return l;
	}

	public void approveSignature(Context ctx, Signature signature, String comment) throws MatrixException {
		MemoryStore.approve(getObjectId(), signature.getFromState(), signature.getToState(), signature.getName());
	}

	/** Accepted: the stand-in checks no promotion rights. */
	public void overridePromotionRights(Context ctx) throws MatrixException { MemoryStore.policy(getObjectId()); }

	public void promote(Context ctx) throws MatrixException { MemoryStore.move(getObjectId(), 1); }

	public void demote(Context ctx) throws MatrixException { MemoryStore.move(getObjectId(), -1); }

	public void setDescription(Context ctx, String description) throws MatrixException { MemoryStore.setBasic(getObjectId(), "description", description); }

	public void setOwner(Context ctx, String owner) throws MatrixException { MemoryStore.setBasic(getObjectId(), "owner", owner); }

	/** Copies dir/fileName into the object under format (append false replaces the format's files). */
	public void checkinFile(Context ctx, boolean unlock, boolean append, String host, String format, String store, String fileName, String dir) throws MatrixException {
		MemoryStore.checkin(ctx, getObjectId(), unlock, append, format, store, fileName, dir);
	}

	/** Writes the object's file of that format to dir/fileName. */
	public void checkoutFile(Context ctx, boolean lock, String format, String fileName, String dir) throws MatrixException {
		MemoryStore.checkout(ctx, getObjectId(), lock, format, fileName, dir);
	}

	public FileList getFiles(Context ctx) throws MatrixException { return files(null); }

	public FileList getFiles(Context ctx, String format) throws MatrixException { return files(format); }

	private FileList files(String format) throws MatrixException {
		FileList l = new FileList();
		for (Map.Entry<String, List<String>> e : MemoryStore.files(getObjectId()).entrySet())
			if (format == null || format.equals(e.getKey())) for (String f : e.getValue()) l.add(new File(f, e.getKey()));
		return l;
	}

	/** The formats that hold files. */
	public FormatList getFormats(Context ctx) throws MatrixException {
		FormatList l = new FormatList();
		for (String f : MemoryStore.files(getObjectId()).keySet()) l.add(new Format(f));
		return l;
	}

	/** Connections with this object at either end. */
	public RelationshipList getAllRelationship(Context ctx) throws MatrixException {
		RelationshipList l = new RelationshipList();
		for (String id : MemoryStore.connections(getObjectId())) l.add(new Relationship(id));
		return l;
	}

	/** Connects this object (from) to the object with the given id (to). */
	public Relationship addToObject(Context ctx, RelationshipType type, String toId) throws MatrixException {
		return new Relationship(MemoryStore.connect(type.getName(), getObjectId(), toId));
	}

	/** Deletes the object and its connections. */
	public void remove(Context ctx) throws MatrixException { MemoryStore.remove(getObjectId()); }

	@Override public boolean equals(Object o) {
		return o instanceof BusinessObject b && !getObjectId().isEmpty() && MemoryStore.canonical(getObjectId()).equals(MemoryStore.canonical(b.getObjectId()));
	}

	@Override public int hashCode() { return MemoryStore.canonical(getObjectId()).hashCode(); }

	@Override public String toString() { return getObjectId(); }
}
