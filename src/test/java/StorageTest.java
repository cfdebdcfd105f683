/*
 * Tests the storage calls of MidletBridge: class-path resources, local files under the c/ folder,
 * the handles made by createFile and openFile, standard directory names and record stores. Files
 * get a fresh name on each run, but record store names are fixed, so the record test deletes each
 * store it makes and expects the list to end empty.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StorageTest
{
	private MidletBridge bridge = Host.bridge();
	/**
	 * System.nanoTime gives each test a name of its own, so files left by an earlier run do not
	 * upset the existence and size checks.
	 */
	private String name = "c/storage" + System.nanoTime();

	@Test
	public void bundledResourcesAreRead() throws Exception
	{
		// a class file on the class path begins with CAFEBABE
		assertEquals(0xcafebabe, ((DataInputStream)bridge.openResource("lres://EngineMidlet.class", null)).readInt());
		assertEquals(0xca, bridge.getResourceStream("lres://EngineMidlet.class").read());
		// A missing resource gives the Integer 14 in place of a stream, as a deleted local file
		// does below.
		assertEquals(Integer.valueOf(14), bridge.openResource("lres://Missing.class", null));
	}

	@Test
	public void localFilesAreWrittenAndRead()
	{
		assertTrue(bridge.writeFile("hello".getBytes(), name));
		// The second write replaces the file rather than appending to it, so it reads back hi.
		assertTrue(bridge.writeFile("hi".getBytes(), name));
		assertEquals("hi", HttpTest.read(bridge.openResource(name, null)));
		assertTrue(bridge.deleteFile(bridge.openFile(name, 0)));
		assertEquals(Integer.valueOf(14), bridge.openResource(name, null));
	}

	@Test
	public void filesAreManaged() throws Exception
	{
		Object file = bridge.createFile(name);

		// Creating a file that already exists gives the Integer 0 rather than a handle.
		assertEquals(Integer.valueOf(0), bridge.createFile(name));
		OutputStream out = bridge.openFileOutput(file, 0);
		out.write("abc".getBytes());
		out.close();
		assertEquals("abc", HttpTest.read(bridge.openFileInput(file)));
		assertEquals(3, bridge.getFileSize(name));
		assertEquals("c/", bridge.getFilePath(file));
		assertFalse(bridge.isReadOnly(name));
		assertFalse(bridge.isDirectory2(name));
		assertTrue(bridge.isDirectory2("c/"));
		assertTrue(bridge.getAvailableSize(file) > 0);
		assertTrue(Collections.list(bridge.listDirectory("/")).contains("c/"));
		// Directory entries are names relative to the listed directory, so the c/ prefix is cut
		// off.
		assertTrue(Collections.list(bridge.listDirectory("c/")).contains(name.substring(2)));
		// The new name is bare, without the folder. Afterwards the old name reports size -1 and
		// the new one the 3 bytes written.
		assertTrue(bridge.renameFile(file, name.substring(2) + ".txt"));
		assertEquals(-1, bridge.getFileSize(name));
		assertEquals(3, bridge.getFileSize(name + ".txt"));
		assertTrue(bridge.closeFile(file));
		file = bridge.openFile(name + ".txt", 3);
		assertTrue(bridge.deleteFile(file));
		assertEquals(-1, bridge.getFileSize(name + ".txt"));
		assertTrue(bridge.closeFile(file));
	}

	@Test
	public void standardDirectoriesAreNamed()
	{
		assertEquals("", bridge.getStandardDirectory("ROOT", null));
		assertEquals("", bridge.getStandardDirectory("PICTURES", "CARD"));
		assertEquals("", bridge.getStandardDirectory("AUDIO", "SYSTEM"));
		assertNull(bridge.getStandardDirectory("GAMES", "SYSTEM"));
		assertEquals("c/pictures/", bridge.getPicturesDir());
		assertEquals("c/videos/", bridge.getVideosDir());
	}

	@Test
	public void recordsAreWrittenReadAndDeleted() throws Exception
	{
		Vector both = new Vector();

		assertEquals(1, bridge.writeRecord("bars", new byte[] {1, 2, 3}, 0, 3));
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[])bridge.readRecord("bars"));
		// Writing again replaces the record rather than adding one: it still returns 1 and reads
		// back only bytes 1 and 2 of the array, {8, 9}.
		assertEquals(1, bridge.writeRecord("bars", new byte[] {7, 8, 9}, 1, 2));
		assertArrayEquals(new byte[] {8, 9}, (byte[])bridge.readRecord("bars"));
		assertTrue(bridge.saveRecord("bars", new byte[] {5}));
		assertArrayEquals(new byte[] {5}, (byte[])bridge.readRecord("bars"));
		// The failed save still leaves an empty bars-empty store behind, which is why the list
		// below contains it.
		assertFalse(bridge.saveRecord("bars-empty", new byte[] {5}));
		// a store whose first record is gone fails to save
		RecordStore gap = RecordStore.openRecordStore("bars-gap", true);
		gap.addRecord(new byte[] {1}, 0, 1);
		gap.addRecord(new byte[] {2}, 0, 1);
		gap.deleteRecord(1);
		assertFalse(bridge.saveRecord("bars-gap", new byte[] {5}));
		bridge.deleteRecordStore("bars-gap");
		assertTrue(bridge.getRecordSize("bars") > 0);
		assertEquals(-1, bridge.getRecordSize("bars-missing"));
		assertNull(bridge.readRecord("bars-missing"));
		assertTrue(bridge.getAvailableMemory() > 0);
		assertEquals("[bars, bars-empty]", bridge.listRecordStores().toString());
		bridge.deleteRecordStore("bars");
		assertEquals("[bars-empty]", bridge.listRecordStores().toString());
		both.addElement("bars-empty");
		bridge.deleteRecordStores(both);
		assertEquals("[]", bridge.listRecordStores().toString());
	}
}
