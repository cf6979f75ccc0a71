/*
 * Checks the conversions in xpgMiscUtilities, xpgPartUtilities and xpgCMOUtilities against fixed
 * strings, then runs one export end to end. In that export a two-part EBOM with dates on its link
 * is turned into a ProductDefsContainer and written to XML. The file is then edited and read back,
 * and the effectivity and variant condition are checked on the copy that was read. The in-memory
 * revision stays in use afterwards for a check on a bad date.
 */
package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.gssl.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.gssl.products.gateway.core.cmo.pdm.ItemRevision;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.cmo.pdm.rw.ObjectModelXMLReadWriteFactory;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.gssl.products.gateway.core.util.Attribute;
import com.gssl.products.gateway.core.util.DataType;
import com.gssl.products.gateway.core.util.Value;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Value conversions, and the effectivity and variant condition an exported structure carries. */
class ValuesTest {

	/**
	 * JUnit fills this with a fresh temporary directory for each test; only the structure test
	 * uses it, handing it to the event arguments.
	 */
	@TempDir
	Path root;

	@Test
	void hostDatesBecomeCmoDates() {
		// The PM hour moves to 24-hour time, so 2 PM gives 14, and the date and time are joined by
		// "::".
		assertEquals("3/15/2020::14:05:07", xpgMiscUtilities.convertMxDateToCMODate("3/15/2020 2:05:07 PM"));
		// Noon stays 12 rather than becoming 24 or 0.
		assertEquals("3/15/2020::12:05:07", xpgMiscUtilities.convertMxDateToCMODate("3/15/2020 12:05:07 PM"));
		assertEquals("12/31/2021::11:00:00", xpgMiscUtilities.convertMxDateToCMODate("12/31/2021 11:00:00 AM"));
	}

	@Test
	void referenceDesignatorsFoldIntoRanges() {
		// Consecutive designators with the same prefix fold into a range, so R1 and R2 give
		// "R1-R2".
		assertEquals("R1-R2", xpgPartUtilities.getReferenceDesignator("R1", "R2"));
		// An existing range is extended when the new number follows its end: R3 then R4 gives
		// R1-R4.
		assertEquals("R1-R4", xpgPartUtilities.getReferenceDesignator("R1-R3", "R4"));
		// Only the last entry of a comma list is folded, so C5 with C6 becomes C5-C6 while R1 is
		// kept.
		assertEquals("R1,C5-C6", xpgPartUtilities.getReferenceDesignator("R1,C5", "C6"));
		// A gap (R1, then R5) appends with a comma instead of making a range.
		assertEquals("R1,R5", xpgPartUtilities.getReferenceDesignator("R1", "R5"));
		// A duplicate leaves the text unchanged.
		assertEquals("R1", xpgPartUtilities.getReferenceDesignator("R1", "R1"));
	}

	@Test
	void textHelpers() {
		// Spaces around the ids are trimmed and the removed id is dropped; when nothing remains
		// the result is null, not an empty string.
		assertEquals("S1,S3", xpgMiscUtilities.getRemainingSiteIds("S1, S2 ,S3", "S2"));
		assertNull(xpgMiscUtilities.getRemainingSiteIds("S2", "S2"));
		StringList list = new StringList(List.of("Part", "Document"));
		assertTrue(xpgMiscUtilities.containsCaseInsensitive(list, "DOCUMENT"));
		// The match is on the whole entry, ignoring case, so a prefix such as "Doc" does not
		// count.
		assertFalse(xpgMiscUtilities.containsCaseInsensitive(list, "Doc"));
		// The extension is taken after the last dot; a name with no dot gives an empty extension.
		assertEquals("txt", xpgMiscUtilities.getFileExtn("a.b.txt"));
		assertEquals("", xpgMiscUtilities.getFileExtn("README"));
	}

	@Test
	void badTransformationGivesTheDefault() {
		assertArrayEquals(new double[] {1.5, -2, 3}, xpgPartUtilities.convertStringTodoubleArray("1.5,-2, 3", ","));
		// A single token that will not parse ("x") discards all the others and gives the 4x4
		// identity matrix. Its 16 entries are 1.0 only at 0, 5, 10 and 15, which is where i % 5 ==
		// 0.
		double[] identity = xpgPartUtilities.convertStringTodoubleArray("1,x,0", ",");
		assertEquals(16, identity.length);
		for (int i = 0; i < 16; i++)
			assertEquals(i % 5 == 0 ? 1.0 : 0.0, identity[i]);
	}

	@Test
	void physicalIdsConvertBothWays() {
		Context ctx = new Context("creator");
		String sPid = "0A1B2C3D4E5F60718293A4B5C6D7E8F9";
		// The lowercase physical id comes back uppercase and otherwise equal, and converting it
		// back gives the same text.
		String sXid = xpgCMOUtilities.convertPIDinXIDReflect(ctx, sPid.toLowerCase());
		assertEquals(sPid, sXid);
		assertEquals(sPid, xpgCMOUtilities.convertXIDinPIDReflect(ctx, sXid));
		assertNull(xpgCMOUtilities.convertPIDinXIDReflect(ctx, "not an id"));
	}

	@Test
	void attributeValuesAsText() {
		// Text values are trimmed, booleans are lowercased, and dates are kept as written.
		assertEquals("x y", xpgCMOUtilities.getAttributeValue(new Attribute("a", new Value(" x y "))));
		assertEquals("12", xpgCMOUtilities.getAttributeValue(new Attribute("a", new Value("12", DataType.INTEGER_DATA_TYPE))));
		assertEquals("1.5", xpgCMOUtilities.getAttributeValue(new Attribute("a", new Value("1.5", DataType.FLOAT_DATA_TYPE))));
		assertEquals("true", xpgCMOUtilities.getAttributeValue(new Attribute("a", new Value("TRUE", DataType.BOOLEAN_DATA_TYPE))));
		assertEquals("03/15/2020 02:05:07 PM", xpgCMOUtilities.getAttributeValue(new Attribute("a", new Value("03/15/2020 02:05:07 PM", DataType.DATE_DATA_TYPE))));
	}

	@Test
	void structureCarriesEffectivityAndVariantConditionThroughXml() throws Exception {
		Fixture f = new Fixture();
		DomainObject rootPart = f.part("R", "A");
		DomainRelationship rel = f.ebom(rootPart, f.part("C", "A"), "1", "");
		rel.setAttributeValue(f.ctx, "Start Effectivity", "3/15/2020 2:05:07 PM");
		rel.setAttributeValue(f.ctx, "End Effectivity", "12/31/2021 11:00:00 AM");
		HashMap<String, Object> args = xpgMiscUtilities.emxplgPreProcessEvent(f.ctx, Fixture.eventArgs(root, rootPart.getInfo(f.ctx, "physicalid")));
		ProductDefsContainer pdc = new ProductDefsContainer();
		xpgMiscUtilities.emxplgProcessStructure(f.ctx, rootPart.getObjectId(), pdc, true, CfgConfigManager.getInstance(), args.get("EventDirPATH").toString());
		ItemRevision rev = pdc.getProductDefAt(0).getItemRevisionByRevIndex(0);
		// A structure built from the database has no variant condition until the XML edit below
		// adds one.
		assertFalse(xpgCMOUtilities.checkIfItemRevsionHasVariantCondition(rev));
		xpgMiscUtilities.emxplgWritePDCToXMLFile(pdc, args);

		Path data = Path.of(args.get("DataFilePath").toString());
		// A variant element is spliced into the written file so that the reader sets the variant
		// condition on the assembly relation.
		Files.writeString(data, Files.readString(data).replace("</assembly>", "<variant>V1 AND V2</variant></assembly>"));
		ItemRevision read = new ObjectModelXMLReadWriteFactory().readBOMContainer(data.toString(), "site1").getProductDefAt(0).getItemRevisionByRevIndex(0);
		assertTrue(xpgCMOUtilities.checkIfItemRevsionHasVariantCondition(read));
		AssemblyRelation asm = read.getProductStructureAt(0).getAssemblyRelation(0);
		// The date effectivity comes back as a two-digit month and day with the time dropped:
		// 3/15/2020 2:05:07 PM gives 03/15/2020.
		assertEquals(Map.of("Start Effectivity", "03/15/2020", "End Effectivity", "12/31/2021"), xpgCMOUtilities.getDateEffectivityFromAsmRel(asm));

		// A new relation is added to the revision built in memory, not to the one read from XML.
		AssemblyRelation none = rev.getProductStructureAt(0).addAssemblyRelation("relationship_EBOM", pdc.getProductDefAt(0));
		xpgCMOUtilities.addDateEffectivityToAsmRel(none, "31/12/0002 12:00:00 AM", "12/31/2021 11:00:00 AM");
		// For this pair of dates the map is expected to be empty, with no key for either date.
		assertEquals(Map.of(), xpgCMOUtilities.getDateEffectivityFromAsmRel(none));
	}
}
