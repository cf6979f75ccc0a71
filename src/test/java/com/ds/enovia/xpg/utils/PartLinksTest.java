/*
 * Tests the part and link helpers one at a time against the store. VPLM sync runs on a
 * ProductDefsContainer filled by the structure export, then marks isVPMVisible; link lookup,
 * creation and pruning work on relationship ids and UniqueInstanceID values; revision helpers
 * derive index, order and UniqueID; person lookup matches case-insensitively. Tests that change
 * the shared BOM_Type setting reset it in a finally block.
 */
package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.ds.enovia.XPG.AdaptorInfra.Util.XPGAdaptorInfraConfigLoader;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.engineering.Part;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import matrix.db.BusinessObjectList;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Parts and links: VPLM sync of an exported structure, finding, reusing and pruning links, revisions, persons. */
class PartLinksTest {

	@TempDir
	Path dir;

	/** Sorted names of the objects one level down through the relationship, comma-joined. */
	private static String children(Fixture f, DomainObject obj, String sRel) throws Exception {
		// A TreeSet sorts the names and drops duplicates, so "C,D" does not depend on query order.
		TreeSet<String> names = new TreeSet<>();
		for (Object o : obj.getRelatedObjects(f.ctx, sRel, "*", new StringList(List.of("name")), null, false, true, (short) 1, "", "", 0))
			names.add((String) ((Map) o).get("name"));
		return String.join(",", names);
	}

	/**
	 * Fills a container from the structure under root; only the structure pass runs, and no event
	 * files are written.
	 */
	private ProductDefsContainer export(Fixture f, DomainObject root) throws Exception {
		ProductDefsContainer pdc = new ProductDefsContainer();
		xpgMiscUtilities.emxplgProcessStructure(f.ctx, root.getObjectId(), pdc, true, CfgConfigManager.getInstance(), dir.toString());
		return pdc;
	}

	/**
	 * An attribute that was never set shows as an empty value, so "TRUE," means the first object
	 * is marked and the second is not.
	 */
	private static String visible(Fixture f, DomainObject... objs) throws Exception {
		List<String> values = new ArrayList<>();
		for (DomainObject o : objs)
			values.add(o.getAttributeValue(f.ctx, "isVPMVisible"));
		return String.join(",", values);
	}

	@Test
	void vplmSyncMarksThePartRootOnly() throws Exception {
		Fixture f = new Fixture();
		DomainObject root = f.part("R", "A");
		DomainObject child = f.part("C", "A");
		f.ebom(root, child, "1", "");
		ProductDefsContainer pdc = export(f, root);

		assertEquals("true", xpgVPLMSynchronization.performVPLMSync(f.ctx, pdc));
		// Only the root is marked, not its child.
		assertEquals("TRUE,", visible(f, root, child));

		// The container still refers to the removed root, so a second sync fails with a message
		// ending in "Not Found".
		root.remove(f.ctx);
		Exception e = assertThrows(Exception.class, () -> xpgVPLMSynchronization.performVPLMSync(f.ctx, pdc));
		assertTrue(e.getMessage().endsWith("Not Found"), e.getMessage());
	}

	@Test
	void vplmSyncMarksAHardwareProductAndThePartsDirectlyUnderIt() throws Exception {
		Fixture f = new Fixture();
		DomainObject product = f.object("Hardware Product", "HP", "A", "Product");
		DomainObject c1 = f.part("C1", "A");
		DomainObject c2 = f.part("C2", "A");
		DomainObject g = f.part("G", "A");
		f.ebom(product, c1, "1", "");
		f.ebom(product, c2, "1", "");
		f.ebom(c1, g, "1", "");

		assertTrue(xpgMiscUtilities.isProductCentralExists(f.ctx));
		assertEquals("true", xpgVPLMSynchronization.performVPLMSync(f.ctx, export(f, product)));
		// Under a Hardware Product root the product and its direct parts C1 and C2 are marked,
		// while the grandchild G is not.
		assertEquals("TRUE,TRUE,TRUE,", visible(f, product, c1, c2, g));
	}

	@Test
	void findPartMatchesUniqueIdThenRevision() throws Exception {
		Fixture f = new Fixture();
		DomainObject a = f.part("P", "A");
		a.setAttributeValue(f.ctx, "UniqueID", "U1");
		DomainObject q = f.part("Q", "A");
		q.setAttributeValue(f.ctx, "UniqueID", "Q");

		assertEquals(a, xpgPartUtilities.findPart(f.ctx, Map.of("type", "Part", "name", "P", "revision", "A", "UniqueID", "U1")));
		// A matching UniqueID finds P A even though revision Z is asked for.
		assertEquals(a, xpgPartUtilities.findPart(f.ctx, Map.of("type", "Part", "name", "P", "revision", "Z", "UniqueID", "U1")));
		// Without a UniqueID, name and revision decide.
		assertEquals(q, xpgPartUtilities.findPart(f.ctx, Map.of("type", "Part", "name", "Q", "revision", "A")));
		// A UniqueID that does not match gives null even though name and revision match P A.
		assertNull(xpgPartUtilities.findPart(f.ctx, Map.of("type", "Part", "name", "P", "revision", "A", "UniqueID", "U2")));
	}

	@Test
	void linksAreFoundReusedOrRefused() throws Exception {
		Fixture f = new Fixture();
		DomainObject p = f.part("P", "A");
		DomainObject c = f.part("C", "A");
		DomainObject d = f.part("D", "A");
		DomainRelationship rel = f.ebom(p, c, "1", "");
		rel.setAttributeValue(f.ctx, "UniqueInstanceID", "I1");

		// The lookup returns the relationship id as a string, or null when no link joins the two
		// objects.
		assertEquals(rel.toString(), xpgMiscUtilities.findDomainRelationship(f.ctx, p, "EBOM", c));
		assertNull(xpgMiscUtilities.findDomainRelationship(f.ctx, p, "EBOM", d));

		assertEquals(rel.toString(), xpgMiscUtilities.findOrCreateDomainRelationship_xpg(f.ctx, p, "EBOM", c, "I1").toString());
		// Instance id I1 already belongs to the P>C link, so asking for it on P>D fails.
		assertThrows(FrameworkException.class, () -> xpgMiscUtilities.findOrCreateDomainRelationship_xpg(f.ctx, p, "EBOM", d, "I1"));
		// A new instance id creates the link, which the plain lookup then finds.
		DomainRelationship created = xpgMiscUtilities.findOrCreateDomainRelationship_xpg(f.ctx, p, "EBOM", d, "I2");
		assertEquals(created.toString(), xpgMiscUtilities.findDomainRelationship(f.ctx, p, "EBOM", d));
		assertEquals("C,D", children(f, p, "EBOM"));
	}

	@Test
	void extraEbomLinksAreDisconnected() throws Exception {
		Fixture f = new Fixture();
		DomainObject p = f.part("P", "A");
		// kept holds the ids of the links that must survive pruning.
		ArrayList<String> kept = new ArrayList<>(List.of(f.ebom(p, f.part("C1", "A"), "1", "").toString()));
		f.ebom(p, f.part("C2", "A"), "1", "");
		for (String sBom : new String[] {"Electrical", "Mechanical"}) {
			DomainObject c = f.part(sBom, "A");
			c.setAttributeValue(f.ctx, "BOM", sBom);
			f.ebom(p, c, "1", "");
		}
		f.document(p, "Reference Document", "Document", "doc", "Document", "d.txt", "text");

		// With BOM_Type Mechanical, only the link to the child whose BOM is Mechanical is removed;
		// C2 and Electrical stay.
		XPGAdaptorInfraConfigLoader.getInstance().setProperty("BOM_Type", "Mechanical");
		try {
			xpgPartUtilities.disconnectExtraRelationships(f.ctx, p, "EBOM", kept);
		} finally {
			XPGAdaptorInfraConfigLoader.getInstance().setProperty("BOM_Type", "");
		}
		assertEquals("C1,C2,Electrical", children(f, p, "EBOM"));
		// With BOM_Type empty again, every EBOM link not in kept is removed, while the Reference
		// Document link is left alone.
		xpgPartUtilities.disconnectExtraRelationships(f.ctx, p, "EBOM", kept);
		assertEquals("C1", children(f, p, "EBOM"));
		assertEquals("doc", children(f, p, "Reference Document"));
	}

	@Test
	void extraGbomsAreDisconnected() throws Exception {
		Fixture f = new Fixture();
		DomainObject product = f.object("Hardware Product", "HP", "A", "Product");
		DomainObject gbom = f.part("G", "A");
		DomainRelationship.connect(f.ctx, product, "GBOM From", gbom);
		// The product reaches the parts through G: product-GBOM From-G-GBOM To-part, each To link
		// with an instance id; part PI3 gets no UniqueID.
		for (String sId : new String[] {"I1", "I2", "I3"}) {
			DomainObject part = f.part("P" + sId, "A");
			if (!sId.equals("I3"))
				part.setAttributeValue(f.ctx, "UniqueID", "U" + sId);
			DomainRelationship.connect(f.ctx, gbom, "GBOM To", part).setAttributeValue(f.ctx, "UniqueInstanceID", sId);
		}

		// Keeping I1 removes PI2; PI3, whose part has no UniqueID, stays.
		xpgPartUtilities.disconnectExtraGBOMs(f.ctx, product, "GBOM From", new ArrayList<>(List.of("I1")));
		assertEquals("PI1,PI3", children(f, gbom, "GBOM To"));
		// An empty keep list also removes PI1, and PI3 stays again.
		xpgPartUtilities.disconnectExtraGBOMs(f.ctx, product, "GBOM From", new ArrayList<>());
		assertEquals("PI3", children(f, gbom, "GBOM To"));
	}

	@Test
	void ebomParentsComeWithTheirLinks() throws Exception {
		Fixture f = new Fixture();
		DomainObject c = f.part("C", "A");
		DomainObject p1 = f.part("P1", "A");
		p1.setAttributeValue(f.ctx, "UniqueID", "U-P1");
		DomainRelationship rel = f.ebom(p1, c, "1", "");
		f.ebom(f.part("P2", "A"), c, "1", "");
		f.ebom(c, f.part("G", "A"), "1", "");

		// One row per EBOM parent of C (P1 and P2, not the child G), each with the parent id, its
		// UniqueID and the connection id.
		MapList parents = xpgPartUtilities.getEBOMParentPart(f.ctx, c.getObjectId());
		assertEquals(2, parents.size());
		Map first = (Map) parents.get(0);
		assertEquals(p1.getObjectId(), first.get("id"));
		assertEquals("U-P1", first.get("attribute[UniqueID]"));
		assertEquals(rel.toString(), first.get("id[connection]"));
		// An empty object id gives null.
		assertNull(xpgPartUtilities.getEBOMParentPart(f.ctx, ""));
	}

	@Test
	void revisionsGiveIndexOrderAndUniqueId() throws Exception {
		Fixture f = new Fixture();
		DomainObject a = f.part("P", "A");
		DomainObject b = new DomainObject(a.reviseObject(f.ctx, "B", false));
		DomainObject c = new DomainObject(b.reviseObject(f.ctx, "C", false));
		BusinessObjectList all = a.getRevisions(f.ctx);

		// The index counts from 0 among the revisions, the order from 1: for C, 2 and 3.
		assertEquals(0, xpgPartUtilities.getRevisionIndex(f.ctx, new Part(a.getObjectId())));
		assertEquals(2, xpgPartUtilities.getRevisionIndex(f.ctx, new Part(c.getObjectId())));
		assertEquals(1, xpgPartUtilities.getRevisionOrder(f.ctx, a, all));
		assertEquals(3, xpgPartUtilities.getRevisionOrder(f.ctx, c, all));

		// With no UniqueID set, the value is built from the first revision's name, revision and
		// type, so C also gets "P_A_Part", and it is stored on the object.
		assertEquals("P_A_Part", xpgPartUtilities.setAttrUniqueID(f.ctx, a));
		assertEquals("P_A_Part", xpgPartUtilities.setAttrUniqueID(f.ctx, c));
		assertEquals("P_A_Part", c.getAttributeValue(f.ctx, "UniqueID"));
		b.setAttributeValue(f.ctx, "UniqueID", "own");
		// A UniqueID already set is returned as it is.
		assertEquals("own", xpgPartUtilities.setAttrUniqueID(f.ctx, b));

		DomainObject q = f.part("Q", "A");
		// Reading the part's data also stores its derived UniqueID; an unset BOM reads as an empty
		// string.
		Map data = xpgPartUtilities.readPartCMOMatrixData(f.ctx, q.getObjectId());
		assertEquals("Q_A_Part", q.getAttributeValue(f.ctx, "UniqueID"));
		assertEquals(List.of("Q_A_Part", "Q", "Preliminary", ""), List.of(data.get("UniqueID"), data.get("name"), data.get("current"), data.get("BOM")));
	}

	@Test
	void userNamesAreMatchedIgnoringCase() throws Exception {
		Fixture f = new Fixture();
		f.receivingSite("Alice", "bob");
		// The name is returned as stored, "Alice" for "alice".
		assertEquals("Alice", xpgMiscUtilities.getUserNameIgnoreCase(f.ctx, "alice"));
		assertEquals("bob", xpgMiscUtilities.getUserNameIgnoreCase(f.ctx, "bob"));
		// "Corporate" is found although it is not among the persons created above.
		assertEquals("Corporate", xpgMiscUtilities.getUserNameIgnoreCase(f.ctx, "CORPORATE"));
		// An unknown name and an empty name both throw xpgException.
		assertThrows(xpgException.class, () -> xpgMiscUtilities.getUserNameIgnoreCase(f.ctx, "zed"));
		assertThrows(xpgException.class, () -> xpgMiscUtilities.getUserNameIgnoreCase(f.ctx, ""));
	}
}
