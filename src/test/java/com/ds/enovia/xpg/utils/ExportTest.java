/*
 * Tests the export path on objects that Fixture builds. emxplgPreProcessEvent turns event
 * arguments into the event folder, file paths and object id; checkBeforeSendingXPDMRequest decides
 * whether a part may go; emxplgProcessStructure fills a ProductDefsContainer;
 * emxplgWritePDCToXMLFile writes it so ObjectModelXMLReadWriteFactory can read it back. The calls
 * run in that order, and the caller makes the event folder before the structure step. Tests that
 * change the shared configuration manager or the adapter settings set them back in finally blocks.
 */
package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.ds.enovia.XPG.AdaptorInfra.Util.XPGAdaptorInfraConfigLoader;
import com.gssl.products.gateway.core.cmo.BaseObject;
import com.gssl.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.gssl.products.gateway.core.cmo.pdm.Item;
import com.gssl.products.gateway.core.cmo.pdm.ItemRevision;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.cmo.pdm.ProductStructure;
import com.gssl.products.gateway.core.cmo.pdm.rw.ObjectModelXMLReadWriteFactory;
import com.gssl.products.gateway.core.config.CfgAttribute;
import com.gssl.products.gateway.core.config.CfgObject;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.gssl.products.gateway.core.util.TransferMode;
import com.gssl.products.gateway.core.util.rw.ParserException;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export job: pre-process the event, check the part, build its structure and write the exchange
 * files.
 */
class ExportTest {

	/**
	 * Root shadow folder of the events; each test gets a new empty one.
	 */
	@TempDir
	Path root;

	/**
	 * Reads the string value of the gateway attribute mapped to sName on a gateway object.
	 */
	private static String attr(BaseObject obj, String sName) {
		return xpgPartUtilities.getXPGAttFromVXBKey(obj, sName).getValue().getStrValue();
	}

	@Test
	void exportsRootWithStructureDocumentsAndFiles() throws Exception {
		Fixture f = new Fixture();
		DomainObject rootPart = f.part("R", "A"), c1 = f.part("C1", "A"), c2 = f.part("C2", "A"), g = f.part("G", "A");
		DomainObject parent = f.part("P", "A"), c3 = f.part("C3", "A"), x = f.part("X", "A");
		parent.setAttributeValue(f.ctx, "UniqueID", "P-UID");
		DomainRelationship rel1 = f.ebom(rootPart, c1, "2", "R1-R3,C5");
		// The effectivity carries a time of day; the exported dates keep only the day, with a
		// zero-padded month.
		rel1.setAttributeValue(f.ctx, "Start Effectivity", "3/15/2020 2:05:07 PM");
		rel1.setAttributeValue(f.ctx, "End Effectivity", "12/31/2021 11:00:00 AM");
		f.ebom(rootPart, c2, "1", "");
		f.ebom(c1, g, "4", "");
		// P is a where-used parent of the root, exported as an item under its own UniqueID P-UID.
		f.ebom(parent, rootPart, "1", "");
		f.ebom(rootPart, c3, "1", "");
		f.ebom(c3, x, "1", "");
		// Four promotions move C3 to a state the export skips, so C3 and its child X both stay
		// out.
		for (int i = 0; i < 4; i++)
			c3.promote(f.ctx); // Obsolete is not a state valid for exchange
		// The CAD model is linked before the manual, matching the dataset order read below.
		DomainObject cad = f.document(rootPart, "Part Specification", "CAD Model", "bracket", "Part Specification", "bracket.CATPart", "solid");
		DomainObject doc = f.document(rootPart, "Reference Document", "Document", "manual", "Document", "manual.pdf", "pages");

		// The event names the root by physical id; pre-process resolves it back to the object id
		// and builds the paths under root/ev1.
		HashMap args = xpgMiscUtilities.emxplgPreProcessEvent(f.ctx, Fixture.eventArgs(root, rootPart.getInfo(f.ctx, "physicalid")));
		assertEquals(rootPart.getObjectId(), args.get("ObjectID"));
		Path eventDir = root.resolve("ev1");
		assertEquals(eventDir.toString(), args.get("EventDirPATH").toString());
		assertEquals(eventDir.resolve("data.xml").toString(), args.get("DataFilePath").toString());
		assertEquals(eventDir.resolve("attachments.xml").toString(), args.get("AttachmentsFilePath").toString());
		// The event folder is made here, as the pre-process step only names it.
		Files.createDirectories(eventDir);

		assertEquals(Boolean.TRUE, xpgMiscUtilities.checkBeforeSendingXPDMRequest(f.ctx, rootPart.getObjectId()).get("resultCheckCode"));

		ProductDefsContainer pdc = new ProductDefsContainer();
		xpgMiscUtilities.emxplgProcessStructure(f.ctx, rootPart.getObjectId(), pdc, true, CfgConfigManager.getInstance(), eventDir.toString());

		// The root is the product def, the where-used parent and the exportable children are items.
		String sRootPid = rootPart.getInfo(f.ctx, "physicalid");
		assertEquals(1, pdc.numProductDefs());
		Item rootItem = pdc.getProductDefAt(0);
		assertEquals(sRootPid, rootItem.getId());
		// Four items: C1, C2, G and the parent P; the root is held as the product def, and C3 and
		// X are left out.
		assertEquals(4, pdc.numItems());
		for (DomainObject part : new DomainObject[] { c1, c2, g })
			assertEquals(1, pdc.getItem(part.getInfo(f.ctx, "physicalid")).numItemRevisions());
		// The parent is found by its existing UniqueID, not its physical id.
		assertNotNull(pdc.getItem("P-UID"));
		assertNull(pdc.getItem(c3.getInfo(f.ctx, "physicalid")));
		assertNull(pdc.getItem(x.getInfo(f.ctx, "physicalid")));
		// The root, which has EBOM children, comes out as Assembly, and C2, which has none, as
		// Detail.
		assertEquals("Assembly", attr(rootItem, "M1_PartType"));
		assertEquals("Detail", attr(pdc.getItem(c2.getInfo(f.ctx, "physicalid")), "M1_PartType"));
		// Parts that had no UniqueID get their physical id, a part that had one keeps it.
		assertEquals(c1.getInfo(f.ctx, "physicalid"), c1.getAttributeValue(f.ctx, "UniqueID"));
		assertEquals("P-UID", parent.getAttributeValue(f.ctx, "UniqueID"));

		ItemRevision rootRev = rootItem.getItemRevisionByRevIndex(0);
		assertEquals("A", rootRev.getKeyAttribute("revision").getValue().getStrValue());
		ProductStructure ps = rootRev.getProductStructure("Enterprise");
		// Two assembly relations in the Enterprise structure, for C1 and C2; the link to the
		// obsolete C3 is dropped.
		assertEquals(2, ps.numAssemblyRelations());
		AssemblyRelation asm = ps.getAssemblyRelation(0);
		assertSame(pdc.getItem(c1.getInfo(f.ctx, "physicalid")), asm.getChildItem());
		// The export gives the EBOM link a non-blank UniqueInstanceID and stores the same value on
		// the link itself.
		assertEquals(rel1.getAttributeValue(f.ctx, "UniqueInstanceID"), attr(asm, "attribute_UniqueInstanceID"));
		assertFalse(xpgMiscUtilities.isBlank(attr(asm, "attribute_UniqueInstanceID")));
		assertEquals("2", attr(asm, "attribute_Quantity"));
		// Reference designator ranges are expanded on export, R1-R3,C5 to R1,R2,R3,C5, while the
		// link in the store keeps the range.
		assertEquals("R1,R2,R3,C5", attr(asm, "attribute_ReferenceDesignator"));
		assertEquals("R1-R3,C5", rel1.getAttributeValue(f.ctx, "Reference Designator"));
		Map dates = xpgCMOUtilities.getDateEffectivityFromAsmRel(asm);
		assertEquals("03/15/2020", dates.get("Start Effectivity"));
		assertEquals("12/31/2021", dates.get("End Effectivity"));
		// The where-used parent's structure points at the same Item object as the root product
		// def, not a copy.
		assertSame(rootItem, pdc.getItem("P-UID").getItemRevisionByRevIndex(0).getProductStructure("Enterprise").getAssemblyRelation(0).getChildItem());

		// Documents: datasets on the root revision, the CATPart one primary, files extracted and renamed.
		assertEquals(2, rootRev.numPartDocRelations());
		// The CATPart dataset is marked primary and the PDF one is not.
		assertEquals("true", rootRev.getPartDocRelation(0).getDataset().getGatewayAttribute("isPrimary").getValue().getStrValue());
		assertEquals("false", rootRev.getPartDocRelation(1).getDataset().getGatewayAttribute("isPrimary").getValue().getStrValue());
		// The second link records the relationship it came from as its first non-key attribute.
		assertEquals("relationship_ReferenceDocument", rootRev.getPartDocRelation(1).getNonKeyAttr(0).getValue().getStrValue());
		// Extracted files are named physical id, underscore, file name, so two documents with the
		// same file name get different names in one folder.
		String sCadFile = cad.getInfo(f.ctx, "physicalid") + "_bracket.CATPart";
		assertEquals("solid", Files.readString(eventDir.resolve(sCadFile)));
		assertEquals("pages", Files.readString(eventDir.resolve(doc.getInfo(f.ctx, "physicalid") + "_manual.pdf")));
		var cadFile = rootRev.getPartDocRelation(0).getDataset().getDocFileRelation(0).getFile();
		assertEquals(sCadFile, cadFile.getFileLocation());
		// The name key keeps bracket.CATPart while the location holds the renamed file.
		assertEquals("bracket.CATPart", cadFile.getKeyAttribute("name").getValue().getStrValue());
		assertEquals(TransferMode.BINARY, cadFile.getTransferMode());

		// Written and read back into the same structure, each object with its configuration.
		assertEquals(0, xpgMiscUtilities.emxplgWritePDCToXMLFile(pdc, args));
		// Writing returns 0, and the attachments file lists the renamed CAD file.
		assertTrue(Files.readString(eventDir.resolve("attachments.xml")).contains(sCadFile));
		// Reads the data file back for source site site1 into a new container.
		ProductDefsContainer back = new ObjectModelXMLReadWriteFactory().readBOMContainer(args.get("DataFilePath").toString(), "site1");
		Item backRoot = back.getProductDefAt(0);
		assertEquals(4, back.numItems());
		// Each object read back is tied again to its configuration object.
		assertNotNull(backRoot.getCfgObject());
		ItemRevision backRev = backRoot.getItemRevisionByRevIndex(0);
		assertNotNull(backRev.getCfgObject());
		AssemblyRelation backAsm = backRev.getProductStructure("Enterprise").getAssemblyRelation(0);
		assertSame(back.getItem(c1.getInfo(f.ctx, "physicalid")), backAsm.getChildItem());
		assertEquals("R1,R2,R3,C5", attr(backAsm, "attribute_ReferenceDesignator"));
		// The effectivity dates come through the round trip unchanged.
		assertEquals(dates, xpgCMOUtilities.getDateEffectivityFromAsmRel(backAsm));
		assertEquals(sCadFile, backRev.getPartDocRelation(0).getDataset().getDocFileRelation(0).getFile().getFileLocation());
	}

	@Test
	void documentSharedWithAChildAndAssemblyAddedWithoutItsRelationship() throws Exception {
		Fixture f = new Fixture();
		DomainObject rootPart = f.part("R", "A"), c1 = f.part("C1", "A"), c2 = f.part("C2", "A");
		f.ebom(rootPart, c1, "1", "");
		DomainRelationship rel2 = f.ebom(rootPart, c2, "3", "");
		DomainObject cad = f.document(rootPart, "Part Specification", "CAD Model", "bracket", "Part Specification", "bracket.CATPart", "solid");
		// The root's CAD model is also linked to C1, so one document serves two parts.
		DomainRelationship.connect(f.ctx, c1, "Part Specification", cad);
		// C1 also gets a document of its own, holding a PDF.
		f.document(c1, "Part Specification", "CAD Model", "sketch", "Part Specification", "sketch.pdf", "lines");

		// The EBOM instance id also held as the assemblies' "instuid" key.
		CfgConfigManager cmc = CfgConfigManager.getInstance();
		// The EBOM configuration is swapped for one whose UniqueInstanceID is a key named instuid,
		// keeping all the old non-key attributes.
		CfgObject ebom = xpgCMOUtilities.getCMOLocalConfigObject(cmc, "relationship_EBOM");
		CfgObject keyed = new CfgObject("relationship_EBOM", "relationship_EBOM");
		keyed.addAttribute(new CfgAttribute("attribute_UniqueInstanceID", "instuid", null, null, null));
		for (int i = 0; i < ebom.numNonKeyAttributes(); i++)
			keyed.addAttribute(ebom.getNonKeyAttribute(i));
		// Merging replaces the relationship_EBOM entry in the shared manager; the finally block
		// merges the original back the same way.
		cmc.merge(List.of(keyed), Map.of());
		ProductDefsContainer pdc = new ProductDefsContainer();
		ItemRevision rootRev, c2Rev;
		try {
			xpgMiscUtilities.emxplgProcessStructure(f.ctx, rootPart.getObjectId(), pdc, true, cmc, root.toString());
			rootRev = pdc.getProductDefAt(0).getItemRevisionByRevIndex(0);
			// Even with the CAD model shared with C1, the root's first dataset is still primary.
			assertEquals("true", rootRev.getPartDocRelation(0).getDataset().getGatewayAttribute("isPrimary").getValue().getStrValue());

			// Without its relationship the assembly takes none of the link's attributes.
			c2Rev = pdc.getItem(c2.getInfo(f.ctx, "physicalid")).getItemRevisionByRevIndex(0);
			// A third assembly, C2 again, is added while the keyed configuration is in force.
			xpgCMOUtilities.addAssemblyToItemRevision(f.ctx, cmc, rootRev, rel2.toString(), c2Rev, false);
		} finally {
			cmc.merge(List.of(ebom), Map.of());
		}
		// Again, past the assembly that has no key.
		xpgCMOUtilities.addAssemblyToItemRevision(f.ctx, cmc, rootRev, rel2.toString(), c2Rev, false);
		// Four assembly relations: C1 and C2 from the structure plus the two added C2 assemblies.
		ProductStructure ps = rootRev.getProductStructure("Enterprise");
		assertEquals(4, ps.numAssemblyRelations());
		assertSame(c2Rev.getParentItem(), ps.getAssemblyRelation(2).getChildItem());
		// The assembly added at index 2 carries no Quantity, so the lookup gives null.
		assertNull(xpgPartUtilities.getXPGAttFromVXBKey(ps.getAssemblyRelation(2), "attribute_Quantity"));
	}

	@Test
	void preProcessNeedsEventIdAndAKnownObject() throws Exception {
		Fixture f = new Fixture();
		String sPid = f.part("R", "A").getInfo(f.ctx, "physicalid");
		HashMap args = Fixture.eventArgs(root, sPid);
		// Without EventId the pre-process throws.
		args.remove("EventId");
		assertThrows(xpgException.class, () -> xpgMiscUtilities.emxplgPreProcessEvent(f.ctx, args));
		// A physical id that matches no object also throws.
		assertThrows(xpgException.class,
				() -> xpgMiscUtilities.emxplgPreProcessEvent(f.ctx, Fixture.eventArgs(root, "0123456789ABCDEF0123456789ABCDEF")));
	}

	@Test
	void checkRefusesStateNotListedPolicyNotRegisteredAndOtherBomType() throws Exception {
		Fixture f = new Fixture();
		DomainObject approved = f.part("AP", "A");
		// Two promotions bring the part to a state outside the listed lifecycle states.
		approved.promote(f.ctx);
		approved.promote(f.ctx);
		assertRefused(f, approved, "not in a lifecycle state");
		// The Prototype Part policy has no registered lifecycle.
		assertRefused(f, f.object("Part", "PR", "A", "Prototype Part"), "policy of the part is not registered");

		XPGAdaptorInfraConfigLoader settings = XPGAdaptorInfraConfigLoader.getInstance();
		try {
			// With BOM_Type set, the part's BOM attribute must match it; lower-case production
			// passes, so the comparison ignores case.
			settings.setProperty("BOM_Type", "Production");
			DomainObject part = f.part("B", "A");
			part.setAttributeValue(f.ctx, "BOM", "Prototype");
			assertRefused(f, part, "BOM type");
			part.setAttributeValue(f.ctx, "BOM", "production");
			assertEquals(Boolean.TRUE, xpgMiscUtilities.checkBeforeSendingXPDMRequest(f.ctx, part.getObjectId()).get("resultCheckCode"));
		} finally {
			settings.setProperty("BOM_Type", "");
		}
	}

	/**
	 * Expects a refused result whose message holds the given phrase, showing the whole result map
	 * if it fails.
	 */
	private static void assertRefused(Fixture f, DomainObject part, String sMessage) {
		HashMap result = xpgMiscUtilities.checkBeforeSendingXPDMRequest(f.ctx, part.getObjectId());
		assertEquals(Boolean.FALSE, result.get("resultCheckCode"));
		assertTrue(result.get("resultCheckMessage").toString().contains(sMessage), result.toString());
	}

	@Test
	void malformedDataFileIsAParserError() throws Exception {
		Path data = root.resolve("data.xml");
		// An unclosed productDef element, which makes reading throw ParserException.
		Files.writeString(data, "<bomContainer><productDef");
		assertThrows(ParserException.class, () -> new ObjectModelXMLReadWriteFactory().readBOMContainer(data.toString(), "site1"));
	}
}
