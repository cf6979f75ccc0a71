/*
 * Checks, with XPGExportViewable set to true, that an import marks only its root part as
 * VPLM-visible. The export is done step by step as in Fixture.export, writing the event files
 * under the temporary root. A new set of event arguments without SourceObjectsIdentifiers and with
 * an empty physical id then drives preprocessing and processing on the emptied receiving store.
 */
package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.matrixone.apps.domain.DomainObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import matrix.db.MemoryStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job "import" with XPGExportViewable=true: the imported root is synchronised with VPLM at the end. */
class ImportViewableTest {

	@TempDir
	Path root;

	@Test
	void importSyncsTheRootWithVplm() throws Exception {
		// Without this environment setting the import would not reach the VPLM sync.
		assertEquals("true", System.getenv("XPGExportViewable"));
		Fixture f = new Fixture();
		DomainObject rootPart = f.part("R", "A");
		f.ebom(rootPart, f.part("C", "A"), "2", "");
		HashMap<String, Object> args = xpgMiscUtilities.emxplgPreProcessEvent(f.ctx,
				Fixture.eventArgs(root, rootPart.getInfo(f.ctx, "physicalid")));
		Files.createDirectories(Path.of(args.get("EventDirPATH").toString()));
		ProductDefsContainer pdc = new ProductDefsContainer();
		xpgMiscUtilities.emxplgProcessStructure(f.ctx, rootPart.getObjectId(), pdc, true, CfgConfigManager.getInstance(),
				args.get("EventDirPATH").toString());
		xpgMiscUtilities.emxplgWritePDCToXMLFile(pdc, args);

		f.receivingSite("alice");
		HashMap<String, Object> importArgs = Fixture.eventArgs(root, "");
		importArgs.remove("SourceObjectsIdentifiers");
		xpgMiscUtilities.emxplgPreProcessEvent(f.ctx, importArgs);
		// The same importArgs map given to preprocessing is the one processed.
		assertFalse(xpgMiscUtilities.emxplgProcessEvent(f.ctx, importArgs));

		String sRootId = MemoryStore.idOf("Part", "R", "A");
		String sChildId = MemoryStore.idOf("Part", "C", "A");
		// The child must exist, so the check below concerns a part that really was imported.
		assertNotNull(sChildId);
		assertEquals("TRUE", new DomainObject(sRootId).getAttributeValue(f.ctx, "isVPMVisible"));
		assertNotEquals("TRUE", new DomainObject(sChildId).getAttributeValue(f.ctx, "isVPMVisible"));
	}
}
