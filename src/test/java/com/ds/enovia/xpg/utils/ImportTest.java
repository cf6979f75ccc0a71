/*
 * Round-trips an exchange event. Each test builds parts, EBOM links and documents with Fixture,
 * exports them into the temporary event directory and takes sorted snapshots with rows, links and
 * files. It then empties the store through receivingSite and imports the same event arguments, so
 * equal snapshots mean the import rebuilt what the export wrote. Some tests edit the written data
 * file first to reach the refusal and failure paths. The last test calls the part lookup directly
 * and restores the shared configuration it changes in a finally block.
 */
package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.gssl.products.gateway.core.config.CfgAttribute;
import com.gssl.products.gateway.core.config.CfgObject;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.MemoryStore;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Import job: read an event's exchange files and find, create or revise parts, links, documents,
 * files and states.
 */
class ImportTest {

	/**
	 * Object selects compared across sites; the id is left out because the receiving store gives
	 * new ids, while majorid is kept, so an import must preserve each object's major id.
	 */
	static final List<String> OBJ = List.of("type", "name", "revision", "policy", "owner", "description", "current",
			"attribute[UniqueID]", "majorid");
	/**
	 * Link attributes compared across sites; UniqueInstanceID is included, so an imported link has
	 * to carry the instance id it was exported with.
	 */
	static final List<String> LINK = List.of("type", "attribute[UniqueInstanceID]", "attribute[Quantity]",
			"attribute[Reference Designator]", "attribute[Start Effectivity]", "attribute[End Effectivity]");

	/**
	 * A fresh directory for each test, so the event directories of different tests never share
	 * files.
	 */
	@TempDir
	Path root;

	/** The selects' values of each object of the type and names, sorted. */
	static List<String> rows(Fixture f, String sType, String sNames, List<String> sels) throws Exception {
		// Each row is the selects' values joined with "|"; String.valueOf turns a select with no
		// value into "null" instead of failing.
		List<String> l = new ArrayList<>();
		for (Object o : DomainObject.findObjects(f.ctx, sType, sNames, "*", "*", "*", "", true, new StringList(sels)))
			l.add(String.join("|", sels.stream().map(s -> String.valueOf(((Map) o).get(s))).toList()));
		// Natural ordering makes the comparison independent of the order the store returns objects
		// in.
		l.sort(null);
		return l;
	}

	/** The links out of the named parts: ends, type and attributes, sorted. */
	static List<String> links(Fixture f, String sNames) throws Exception {
		List<String> l = new ArrayList<>();
		// For each matching part, expands one level on the from side through the three link types;
		// a line reads like "R>C1 A EBOM|<instance id>|2|R1,R2,R3,C5|...".
		for (Object o : DomainObject.findObjects(f.ctx, "Part", sNames, "*", "*", "*", "", true, new StringList(List.of("id", "name"))))
			for (Object r : new DomainObject((String) ((Map) o).get("id")).getRelatedObjects(f.ctx, "EBOM,Part Specification,Reference Document",
					"*", new StringList(List.of("name", "revision")), new StringList(LINK), false, true, (short) 1, "", "", 0))
				l.add(((Map) o).get("name") + ">" + ((Map) r).get("name") + " " + ((Map) r).get("revision") + " "
						+ String.join("|", LINK.stream().map(s -> String.valueOf(((Map) r).get(s))).toList()));
		l.sort(null);
		return l;
	}

	/** The document's files with their content, then its version links with their objects' Title. */
	String files(Fixture f, String sType, String sName) throws Exception {
		// Revision "1" matches the revision Fixture.document gives every document.
		DomainObject doc = new DomainObject(MemoryStore.idOf(sType, sName, "1"));
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> m : doc.getAllFormatFiles(f.ctx)) {
			// Checks each file out into root/out so its content can be read back and compared.
			doc.checkoutFile(f.ctx, false, m.get("format"), m.get("filename"), root.resolve("out").toString());
			sb.append(m.get("filename")).append('=').append(Files.readString(root.resolve("out").resolve(m.get("filename"))));
		}
		// The version links follow the files, as type:Title pairs separated by ';'.
		for (Object o : doc.getRelatedObjects(f.ctx, "Active Version,Latest Version", "*", new StringList(List.of("attribute[Title]")),
				new StringList(List.of("type")), false, true, (short) 1, "", "", 0))
			sb.append(';').append(((Map) o).get("type")).append(':').append(((Map) o).get("attribute[Title]"));
		return sb.toString();
	}

	@Test
	void importsWhatTheExportWroteAndAgainCreatesNothing() throws Exception {
		Fixture f = new Fixture();
		DomainObject r = f.part("R", "A"), c1 = f.part("C1", "A"), p = f.part("P", "A");
		p.setAttributeValue(f.ctx, "UniqueID", "P-UID");
		DomainRelationship rel = f.ebom(r, c1, "2", "R1-R3,C5");
		rel.setAttributeValue(f.ctx, "Start Effectivity", "3/15/2020 12:00:00 AM");
		rel.setAttributeValue(f.ctx, "End Effectivity", "12/31/2021 12:00:00 AM");
		f.ebom(r, f.part("C2", "A"), "1", "");
		f.ebom(c1, f.part("G", "A"), "4", "");
		f.ebom(p, r, "1", "");
		f.document(r, "Part Specification", "CAD Model", "bracket", "Part Specification", "bracket.CATPart", "solid");
		f.document(r, "Reference Document", "Document", "manual", "Document", "manual.pdf", "pdf text");
		HashMap<String, Object> args = f.export(r, root);
		// Snapshots are taken on the sending site before receivingSite empties the store.
		List<String> parts = rows(f, "Part", "R,C1,C2,G", OBJ), docs = rows(f, "DOCUMENTS", "bracket,manual", OBJ);
		List<String> links = links(f, "*");
		// The export starts at R, so P and its P>R link are never exchanged and are dropped from
		// the expected links.
		links.removeIf(s -> s.startsWith("P>"));
		// The exchanged designators are the expanded list.
		links.replaceAll(s -> s.replace("R1-R3,C5", "R1,R2,R3,C5"));

		// Keeping "alice" lets the imported owners resolve to an existing person.
		f.receivingSite("alice");
		assertFalse(f.importEvent(args));
		// Comparing against every part also proves that P was not created on the receiving site.
		assertEquals(parts, rows(f, "Part", "*", OBJ));
		assertEquals(docs, rows(f, "DOCUMENTS", "bracket,manual", OBJ));
		assertEquals(links, links(f, "*"));
		// Four parts, two documents and five links: R>C1, R>C2, C1>G, R>bracket and R>manual.
		assertEquals(List.of(4, 2, 5), List.of(parts.size(), docs.size(), links.size()));
		// After sorting, index 1 is R>C1 ("C1>G" sorts first), and its instance id must be 32
		// uppercase hex digits.
		assertTrue(links.get(1).matches("R>C1 A EBOM\\|[0-9A-F]{32}\\|2\\|R1,R2,R3,C5\\|3/15/2020 12:00:00 AM\\|12/31/2021 12:00:00 AM"), links.get(1));
		assertEquals("bracket.CATPart=solid;Active Version:bracket.CATPart;Latest Version:bracket.CATPart", files(f, "CAD Model", "bracket"));
		assertEquals("manual.pdf=pdf text;Active Version:manual.pdf;Latest Version:manual.pdf", files(f, "Document", "manual"));
		DomainObject r2 = new DomainObject(MemoryStore.idOf("Part", "R", "A"));
		// The root is marked not synchronised with VPLM; with viewables exchanged the VPLM sync then marks it.
		assertEquals("true".equals(System.getenv("XPGExportViewable")) ? "TRUE" : "false", r2.getAttributeValue(f.ctx, "isVPMVisible"));

		// C1 is promoted on the receiving site; a second import of the same event must create no
		// object or link and bring C1 back to the exported Preliminary state.
		DomainObject c12 = new DomainObject(MemoryStore.idOf("Part", "C1", "A"));
		c12.promote(f.ctx);
		List<String> ids = rows(f, "*", "*", List.of("id"));
		assertFalse(f.importEvent(args));
		assertEquals(ids, rows(f, "*", "*", List.of("id")));
		assertEquals(links, links(f, "*"));
		assertEquals("Preliminary", c12.getInfo(f.ctx, "current"));

		// A file that cannot be checked in fails the import and the document keeps the file it had.
		try (var files = Files.list(Path.of(args.get("EventDirPATH").toString()))) {
			// The exported copy of the file lies in the event directory under a prefixed name
			// ending in "_bracket.CATPart".
			Files.delete(files.filter(file -> file.toString().endsWith("_bracket.CATPart")).findFirst().get());
		}
		assertThrows(Exception.class, () -> f.importEvent(args));
		assertEquals("bracket.CATPart=solid;Active Version:bracket.CATPart;Latest Version:bracket.CATPart", files(f, "CAD Model", "bracket"));
	}

	@Test
	void assemblyWithoutInstanceIdIsNotLinked() throws Exception {
		// Strips the UniqueInstanceID attribute from each assembly element; "$1" puts back the
		// assembly tag and the whitespace the pattern consumed.
		Fixture f = new Fixture();
		DomainObject r = f.part("R", "A");
		f.ebom(r, f.part("C", "A"), "2", "");
		HashMap<String, Object> args = f.export(r, root);
		Path data = Path.of(args.get("DataFilePath").toString());
		Files.writeString(data, Files.readString(data).replaceAll("(<assembly[^>]*>\\s*)<attr name=\"attribute_UniqueInstanceID\"[^<]*</attr>", "$1"));
		f.receivingSite("alice");
		assertFalse(f.importEvent(args));
		assertEquals(2, rows(f, "Part", "R,C", OBJ).size());
		// Both parts still arrive, but a link without an instance id is not created.
		assertEquals(List.of(), links(f, "R"));
	}

	@Test
	void nextRevisionIsRevisedInItsFamilyAndDroppedLinkDisconnected() throws Exception {
		// The first event holds R>C1 A and R>C2; the second holds only R>C1 B, after C1 was
		// revised to B and both old links were disconnected.
		Fixture f = new Fixture();
		DomainObject r = f.part("R", "A"), c1 = f.part("C1", "A");
		DomainRelationship rel = f.ebom(r, c1, "1", ""), gone = f.ebom(r, f.part("C2", "A"), "1", "");
		HashMap<String, Object> first = f.export(r, root.resolve("1"));
		DomainObject c1b = new DomainObject(c1.reviseObject(f.ctx, "B", true));
		DomainRelationship.disconnect(f.ctx, rel.toString());
		DomainRelationship.disconnect(f.ctx, gone.toString());
		f.ebom(r, c1b, "1", "");
		HashMap<String, Object> second = f.export(r, root.resolve("2"));
		List<String> parts = rows(f, "Part", "*", OBJ), links = links(f, "R");

		f.receivingSite("alice");
		// Importing the events in order must end with the source's parts, with the dropped C2 link
		// removed and C1 B revised from C1 A rather than created on its own.
		assertFalse(f.importEvent(first));
		assertFalse(f.importEvent(second));
		assertEquals(parts, rows(f, "Part", "*", OBJ));
		assertEquals(links, links(f, "R"));
		assertEquals(1, links.size());
		assertTrue(links.get(0).startsWith("R>C1 B EBOM|"), links.get(0));
		assertEquals(MemoryStore.idOf("Part", "C1", "A"), new DomainObject(MemoryStore.idOf("Part", "C1", "B")).getPreviousRevision(f.ctx).getObjectId());
	}

	@Test
	void badDataFailsWithTheCodesMessageAndUnconfiguredItemReturnsTrue() throws Exception {
		// Each case edits a copy of the original data, so exactly one thing is wrong per import.
		Fixture f = new Fixture();
		DomainObject x = f.part("X", "A");
		HashMap<String, Object> args = f.export(x, root);
		Path data = Path.of(args.get("DataFilePath").toString());
		String sData = Files.readString(data), sMajor = x.getInfo(f.ctx, "majorid");
		f.receivingSite("alice");

		Files.writeString(data, sData.replace("\"type_Part\"", "\"type_Other\""));
		// An unconfigured type makes the import return true instead of throwing.
		assertTrue(f.importEvent(args));
		Files.writeString(data, sData.replace(sMajor, sMajor.toLowerCase()));
		assertEquals("MajorId is not in hexadecimal format", assertThrows(xpgException.class, () -> f.importEvent(args)).getMessage());
		Files.writeString(data, sData.replace(sMajor, sMajor.substring(1)));
		assertEquals("MajorId has not 32 characters", assertThrows(xpgException.class, () -> f.importEvent(args)).getMessage());
		// The refused major ids left no part behind.
		assertNull(MemoryStore.idOf("Part", "X", "A"));
		Files.writeString(data, sData.replace(">Preliminary<", ">Review<"));
		assertEquals("The State \"Review\" for the object \"X\" whose policy is \"EC Part\" is not valid for import. "
				+ "Always import a Part in \"In Work\" state", assertThrows(xpgException.class, () -> f.importEvent(args)).getMessage());
	}

	/**
	 * Copied into a HashMap so callers can add keys; the owner "Alice" differs in case from the
	 * stored person "alice", and the expected row shows the stored spelling.
	 */
	static HashMap<String, String> partMap(String sName, String sRev, String sUniqueID) {
		return new HashMap<>(Map.of("type", "Part", "name", sName, "revision", sRev, "policy", "EC Part", "owner", "Alice",
				"vault", "eService Production", "UniqueID", sUniqueID, "description", sName + " text"));
	}

	@Test
	void findOrCreateOrRevisePartByUniqueIDOrSearchCriteria() throws Exception {
		Fixture f = new Fixture();
		f.receivingSite("alice");
		// Creates X A, then finds that same object again, then makes B a revision of it that keeps
		// UniqueID U1.
		DomainObject a = xpgPartUtilities.findOrCreateOrRevisePart(f.ctx, partMap("X", "A", "U1"));
		assertEquals(List.of("Part|X|A|EC Part|alice|X text|Preliminary|U1"), rows(f, "Part", "*", OBJ.subList(0, 8)));
		assertEquals(a, xpgPartUtilities.findOrCreateOrRevisePart(f.ctx, partMap("X", "A", "U1")));
		DomainObject b = xpgPartUtilities.findOrCreateOrRevisePart(f.ctx, partMap("X", "B", "U1"));
		assertEquals(List.of(a, b), new ArrayList<>(b.getRevisions(f.ctx)));
		assertEquals("U1", b.getAttributeValue(f.ctx, "UniqueID"));

		// With the part's name as search criterion, a part of another UniqueID is found and revised by name.
		CfgConfigManager cmc = CfgConfigManager.getInstance();
		// Keeps the current local config of type_Part to restore in finally, and builds one where
		// the name is a search criterion.
		CfgObject cfg = xpgCMOUtilities.getCMOLocalConfigObject(cmc, "type_Part"), byName = new CfgObject("type_Part", "type_Part");
		byName.addAttribute(new CfgAttribute("name", "name", null, null, Map.of("search_Criteria", "true")));
		cmc.merge(List.of(byName), Map.of());
		try {
			// Y is created without UniqueID U2, so it can only be found by name.
			DomainObject y = f.part("Y", "A");
			assertEquals(y, xpgPartUtilities.findOrCreateOrRevisePart(f.ctx, partMap("Y", "A", "U2")));
			DomainObject yb = xpgPartUtilities.findOrCreateOrRevisePart(f.ctx, partMap("Y", "B", "U2"));
			assertEquals(List.of(y, yb), new ArrayList<>(yb.getRevisions(f.ctx)));
		} finally {
			cmc.merge(List.of(cfg), Map.of());
		}

		// In a revision family the next revision follows the last one.
		for (String sRev : new String[] {"A", "B", "C"}) {
			HashMap<String, String> m = partMap("Z", sRev, "Z" + sRev);
			// A shared majorid puts Z A, B and C in one revision family, so C is revised from B.
			m.put("majorid", "0123456789ABCDEF0123456789ABCDEF");
			xpgPartUtilities.findOrCreateOrRevisePartWithRevisionFamily(f.ctx, m);
		}
		assertEquals(MemoryStore.idOf("Part", "Z", "B"), new DomainObject(MemoryStore.idOf("Part", "Z", "C")).getPreviousRevision(f.ctx).getObjectId());
	}
}
