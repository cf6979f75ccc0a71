/*
 * Tests xpgDocumentUtilities on objects that Fixture builds, with files in a new temporary folder
 * per test: attaching and extracting, renaming on disk, version objects made by check-in
 * relations, removal, viewables, and the filling of gateway File objects. The helper below and
 * versionObjects read the store directly, so counts cover every object and not just what one call
 * returns.
 */
package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.gssl.products.gateway.core.cmo.pdm.AccessPermission;
import com.gssl.products.gateway.core.cmo.pdm.File;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import matrix.db.Format;
import matrix.db.MemoryStore;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files of documents: check-in and out, renaming, removal, version objects, viewables. */
class DocumentFilesTest {

	@TempDir
	Path dir;

	/** Sorted values of the select on the objects below, comma-joined. */
	private static String below(Fixture f, DomainObject obj, String sRel, String sSelect, int level) throws Exception {
		// The TreeSet sorts and drops repeats, so links to a.txt, a.txt and b.txt still join as
		// a.txt,b.txt.
		TreeSet<String> values = new TreeSet<>();
		// Follows the given relationship from obj down to the given level, reading only the one
		// object select.
		for (Object o : obj.getRelatedObjects(f.ctx, sRel, "*", new StringList(List.of(sSelect)), null, false, true, (short) level, "", "", 0))
			values.add((String) ((Map) o).get(sSelect));
		return String.join(",", values);
	}

	private static int versionObjects() throws Exception {
		// Counts version objects in the whole store, so it also catches ones no longer linked to
		// the document.
		return MemoryStore.findObjects("Document", "*", "*", "*", "*", "attribute[Is Version Object] smatch 'True'", false, null).size();
	}

	@Test
	void attachedFileComesBackWithTheSameBytes() throws Exception {
		Fixture f = new Fixture();
		DomainObject doc = f.object("Document", "D", "1", "Document");
		// The zero and 255 bytes show the content is kept as binary, not as text.
		byte[] bytes = {0, 1, 2, (byte) 255, 'x'};
		Files.write(dir.resolve("a.bin"), bytes);
		xpgDocumentUtilities.attachFilesFromDisk(f.ctx, doc.getObjectId(), "generic", "a.bin", dir.toString(), "in", "creator");
		Path out = Files.createDirectory(dir.resolve("out"));
		// Extracting into another folder makes the comparison read the copy taken from the store,
		// not the file written above.
		xpgDocumentUtilities.extractFilesToDisk(f.ctx, doc.getObjectId(), "generic", "a.bin", out.toString());
		assertArrayEquals(bytes, Files.readAllBytes(out.resolve("a.bin")));
	}

	@Test
	void renameMovesTheFileButNeverOverwrites() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("b.txt"), "b");
		Path other = Files.createDirectory(dir.resolve("other"));

		// An empty target folder keeps the file in its source folder.
		assertTrue(xpgDocumentUtilities.renameFileOnDisk("a.txt", dir.toString(), "c.txt", ""));
		assertFalse(Files.exists(dir.resolve("a.txt")));
		// A null target folder also means the same folder; c.txt already exists, so the rename is
		// refused and c.txt keeps its content.
		assertFalse(xpgDocumentUtilities.renameFileOnDisk("b.txt", dir.toString(), "c.txt", null));
		assertEquals("a", Files.readString(dir.resolve("c.txt")));
		// A named target folder moves the file there under the new name.
		assertTrue(xpgDocumentUtilities.renameFileOnDisk("b.txt", dir.toString(), "d.txt", other.toString()));
		assertEquals("b", Files.readString(other.resolve("d.txt")));
		// b.txt has just moved away, so there is no source and the call returns false.
		assertFalse(xpgDocumentUtilities.renameFileOnDisk("b.txt", dir.toString(), "e.txt", ""));
	}

	@Test
	void checkInRelationsMakeOneVersionObjectPerTitle() throws Exception {
		Fixture f = new Fixture();
		DomainObject doc = f.object("Document", "D", "1", "Document");
		// Three check-ins with a.txt twice: the second a.txt reuses its version object, giving 2
		// in all.
		for (String sTitle : new String[] {"a.txt", "a.txt", "b.txt"})
			xpgDocumentUtilities.createCheckInFileRelations(f.ctx, doc, "V", sTitle);

		assertEquals(2, versionObjects());
		assertEquals("a.txt,b.txt", below(f, doc, "Active Version", "attribute[Title]", 1));
		assertEquals("a.txt,b.txt", below(f, doc, "Latest Version", "attribute[Title]", 1));
	}

	@Test
	void removingAFileDeletesItAndItsVersionObject() throws Exception {
		Fixture f = new Fixture();
		DomainObject doc = f.object("Document", "D", "1", "Document");
		for (String sFile : new String[] {"a.txt", "b.txt"}) {
			Files.writeString(dir.resolve(sFile), sFile);
			xpgDocumentUtilities.attachFilesFromDisk(f.ctx, doc.getObjectId(), "generic", sFile, dir.toString(), "", "");
			xpgDocumentUtilities.createCheckInFileRelations(f.ctx, doc, "V", sFile);
		}
		// Before this removal, both a.txt and b.txt have a file and a version object of the same
		// title.
		xpgDocumentUtilities.removeFileFromDocument(f.ctx, doc.getObjectId(), "generic", "a.txt");

		assertEquals("[b.txt]", doc.getFiles(f.ctx).toString());
		assertEquals("b.txt", below(f, doc, "Active Version", "attribute[Title]", 1));
		assertEquals(1, versionObjects());

		// A file with no version object of its title only loses the file.
		xpgDocumentUtilities.attachFilesFromDisk(f.ctx, doc.getObjectId(), "generic", "a.txt", dir.toString(), "", "");
		// a.txt is attached again without check-in relations, so its removal finds no version
		// object and the count stays 1.
		xpgDocumentUtilities.removeFileFromDocument(f.ctx, doc.getObjectId(), "generic", "a.txt");
		assertEquals("[b.txt]", doc.getFiles(f.ctx).toString());
		assertEquals(1, versionObjects());

		// A part is not of the DOCUMENTS kind: it only loses the file.
		DomainObject part = f.part("P", "A");
		// The part gets a file but no version object, and the removal only takes the file.
		xpgDocumentUtilities.attachFilesFromDisk(f.ctx, part.getObjectId(), "generic", "b.txt", dir.toString(), "", "");
		xpgDocumentUtilities.removeFileFromDocument(f.ctx, part.getObjectId(), "generic", "b.txt");
		assertTrue(part.getFiles(f.ctx).isEmpty());
	}

	@Test
	void viewablesAreListedAtEveryDepth() throws Exception {
		Fixture f = new Fixture();
		DomainObject cad = f.object("CAD Model", "cad", "1", "Part Specification");
		DomainObject v1 = f.object("Viewable", "v1", "1", "Viewable Policy");
		DomainRelationship.connect(f.ctx, cad, "Viewable", v1);
		// v2 hangs below v1, two levels from cad.
		DomainRelationship.connect(f.ctx, v1, "Viewable", f.object("Viewable", "v2", "1", "Viewable Policy"));
		// The check-in also puts a version object below cad, yet the expected names hold only the
		// two viewables.
		xpgDocumentUtilities.createCheckInFileRelations(f.ctx, cad, "V", "cad.CATPart");

		TreeSet<String> names = new TreeSet<>();
		for (Object o : xpgDocumentUtilities.get3DViewObjects(f.ctx, cad.getObjectId()))
			names.add((String) ((Map) o).get("name"));
		assertEquals("[v1, v2]", names.toString());
	}

	@Test
	void fileObjectIsReadWriteOnlyWhenTheFileIsThere() throws Exception {
		Fixture f = new Fixture();
		Files.writeString(dir.resolve("a.pdf"), "pdf");
		ProductDefsContainer pdc = new ProductDefsContainer();
		// The first configured file of the OOTB type File, used for both file objects.
		var cfgFile = CfgConfigManager.getInstance().getFilesByOOTBType("File").getFile(0);
		File present = pdc.addFile("File", "P_a.pdf");
		File missing = pdc.addFile("File", "P_b.pdf");
		xpgDocumentUtilities.fillCMOFileObject(f.ctx, cfgFile, present, new Format("generic"), new matrix.db.File("a.pdf", "generic"), dir.toString(), "P_a.pdf");
		// b.pdf was never written to dir, so this object describes a missing file.
		xpgDocumentUtilities.fillCMOFileObject(f.ctx, cfgFile, missing, new Format("generic"), new matrix.db.File("b.pdf", "generic"), dir.toString(), "P_b.pdf");

		assertEquals("a.pdf", present.getKeyAttribute("name").getValue().getValue());
		// The file location is the exchange name passed last, while the name key keeps the stored
		// file name.
		assertEquals("P_a.pdf", present.getFileLocation());
		assertEquals(AccessPermission.READ_WRITE, present.getAccessPermission());
		assertTrue(present.isToBeTransferred() && !present.isToBeDeleted());
		assertEquals(AccessPermission.READ_ONLY, missing.getAccessPermission());
	}
}
