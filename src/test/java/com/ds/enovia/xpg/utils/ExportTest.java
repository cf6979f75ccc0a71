package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.gssl.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.gssl.products.gateway.core.cmo.pdm.Dataset;
import com.gssl.products.gateway.core.cmo.pdm.Item;
import com.gssl.products.gateway.core.cmo.pdm.ItemRevision;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.cmo.pdm.ProductStructure;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.matrixone.apps.domain.DomainObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export job: pre-process the event, check the part, build its structure and write the exchange
 * files.
 */
class ExportTest {

	@TempDir
	Path root;

	@Test
	void exportsRootWithStructureDocumentsAndFiles() throws Exception {
		Fixture f = new Fixture();
		DomainObject rootPart = f.part("R", "A");
		DomainObject c1 = f.part("C1", "A");
		DomainObject c2 = f.part("C2", "A");
		DomainObject g = f.part("G", "A");
		DomainObject parent = f.part("P", "A");
		parent.setAttributeValue(f.ctx, "UniqueID", "P-UID");
		var rel1 = f.ebom(rootPart, c1, "2", "R1-R3,C5");
		rel1.setAttributeValue(f.ctx, "Start Effectivity", "3/15/2020 2:05:07 PM");
		rel1.setAttributeValue(f.ctx, "End Effectivity", "12/31/2021 11:00:00 AM");
		f.ebom(rootPart, c2, "1", "");
		f.ebom(c1, g, "4", "");
		f.ebom(parent, rootPart, "1", "");
		DomainObject cad = f.document(rootPart, "Part Specification", "CAD Model", "bracket", "Part Specification", "bracket.CATPart", "solid");
		DomainObject doc = f.document(rootPart, "Reference Document", "Document", "manual", "Document", "manual.pdf", "pdf text");

		String sRootPid = rootPart.getInfo(f.ctx, "physicalid");
		HashMap<String, Object> args = xpgMiscUtilities.emxplgPreProcessEvent(f.ctx, Fixture.eventArgs(root, sRootPid));
		String sEventDir = args.get("EventDirPATH").toString();
		Files.createDirectories(Path.of(sEventDir));
		assertEquals(rootPart.getObjectId(), args.get("ObjectID"));

		HashMap check = xpgMiscUtilities.checkBeforeSendingXPDMRequest(f.ctx, rootPart.getObjectId());
		assertEquals(Boolean.TRUE, check.get("resultCheckCode"));

		ProductDefsContainer pdc = new ProductDefsContainer();
		xpgMiscUtilities.emxplgProcessStructure(f.ctx, rootPart.getObjectId(), pdc, true, CfgConfigManager.getInstance(), sEventDir);
		System.out.println("defs " + pdc.numProductDefs() + " items " + pdc.numItems() + " datasets " + pdc.numDatasets() + " files " + pdc.numFiles());
		xpgMiscUtilities.emxplgWritePDCToXMLFile(pdc, args);
		System.out.println(Files.readString(Path.of(args.get("DataFilePath").toString())));
		System.out.println(Files.readString(Path.of(args.get("AttachmentsFilePath").toString())));
		try (var s = Files.list(Path.of(sEventDir))) { s.forEach(System.out::println); }
	}
}
