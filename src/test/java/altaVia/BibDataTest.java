/*
 * Tests BibData against two MariaDB databases that are rebuilt before every test, plus a temporary
 * folder. Each test seeds source bibs as MARC XML built by collection, record and field, runs one
 * BibData step or main, and then reads back the target table or the exported text. Exported text
 * is split on the ₹ line end and the ¥ value separator. runMain points user.dir at the temporary
 * folder, so the Bib/ files that main writes land there.
 */
package altaVia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs BibData against databases of its own on the local MariaDB, made from the source stand-in
 * and the target schema, and a temporary working folder. src/test/resources/altaVia/config.properties
 * points BibData at those databases.
 */
class BibDataTest {
	private static final String SOURCE = "bibdata_test_source";
	private static final String TARGET = "bibdata_test_target";

	@TempDir
	Path dir;

	@BeforeEach
	void createDatabases() throws Exception {
		// load drops any earlier copy first, then the two source tables are emptied so each test
		// sees only the rows it seeds.
		load("stubs/oledocstore.sql", "oledocstore", SOURCE);
		load("src/main/sql/olebibdata.sql", "olebibdata", TARGET);
		sql(SOURCE, "DELETE FROM OLE_DS_BIB_T", "DELETE FROM OLE_DS_BIB_INFO_T");
	}

	@Test
	void mainReplacesTargetRowsWithOneRowPerRecordAndEmptiesBib() throws Exception {
		// Two CONTENT rows hold three records, so three target rows show one row per record.
		// Record 3's 008 has eng at positions 35 to 37.
		source(collection(record("1", field("245", "a", "First")), record("2", "")),
				collection(record("3", "<controlfield tag=\"008\">200101s20192020nyuabcdefghijklmnopqengdc</controlfield>")));
		// This row must be gone afterwards, proving main clears the target before loading.
		sql(TARGET, "INSERT INTO OLE_DS_BIB_DATA_CONTENTS (bibId) VALUES ('old')");
		runMain();
		// CONCAT_WS skips NULL but keeps empty strings, so "2  " means record 2's title and
		// lang_008 are stored as empty strings.
		assertEquals(List.of("1 First ", "2  ", "3  eng"), target("CONCAT_WS(' ', bibId, title, lang_008)"));
		// The Bib folder is left empty, so main deletes its export files after loading them.
		assertArrayEquals(new String[0], dir.resolve("Bib").toFile().list());
	}

	@Test
	void mainStopsBeforeTheTargetWhenTheSourceCannotBeReached() throws Exception {
		sql(TARGET, "INSERT INTO OLE_DS_BIB_DATA_CONTENTS (bibId) VALUES ('kept')");
		// The source can no longer be reached, and the 'kept' row must survive, so the target is
		// not cleared before the source is read.
		sql("", "DROP DATABASE " + SOURCE);
		assertThrows(Exception.class, this::runMain);
		assertEquals(List.of("kept"), target("bibId"));
	}

	@Test
	void retrieveBibRecordsWritesOneLinePerRecord() throws Exception {
		source(collection(record("1", ""), record("2", "")), collection(record("3", "")));
		BibData bibData = new BibData();
		// path is set directly, and three records from two CONTENT rows all end up in
		// bibData1.txt.
		bibData.path = dir.toString();
		bibData.retrieveBibRecords();
		assertEquals(List.of("1", "2", "3"), lines(Files.readString(dir.resolve("Bib/bibData1.txt"))).stream().map(values -> values[0]).toList());
	}

	@Test
	void processRecordsWritesOneLinePerRecordAndSkipsNullAndBadContent() throws Exception {
		// A two-record collection, a null, unparsable text and a prefixed lone record: only the
		// null and bad rows yield no line.
		List<String[]> lines = export(collection(record("1", ""), record("2", "")), null, "not xml",
				"<marc:record xmlns:marc=\"http://www.loc.gov/MARC21/slim\"><marc:controlfield tag=\"001\">3</marc:controlfield></marc:record>");
		assertEquals(List.of("1", "2", "3"), lines.stream().map(values -> values[0]).toList());
		// Sixty-one values per line even though record 3 has only its 001.
		assertEquals(61, lines.get(2).length);
	}

	@Test
	void processRecordsMapsFieldsByPosition() throws Exception {
		String[] values = export(collection(record("7",
				"<controlfield tag=\"008\">200101s20192020nyuabcdefghijklmnopqengdc</controlfield>"
						+ field("040", "a", "DLC", "b", "eng") + field("130", "a", "Bible.", "p", " Psalms")
						+ field("650", "a", "First") + field("650", "a", "Second") + field("866", "a", "v.1-3")))).get(0);
		// The 40-character 008 is cut at 0-5, 6, 7-10, 11-14, 15-17, 18-34, 35-37, 38 and 39 into
		// values 43 to 51.
		assertEquals(List.of("200101", "s", "2019", "2020", "nyu", "abcdefghijklmnopq", "eng", "d", "c"),
				Arrays.asList(values).subList(43, 52));
		// 040 $a and $b join with a trailing space, while 130 drops the leading space of "
		// Psalms". With two 650 fields, the later one fills value 32.
		assertEquals("DLC eng ", values[4]);
		assertEquals("Bible.Psalms", values[10]);
		assertEquals("Second", values[32]);
		assertEquals("v.1-3", values[39]);
	}

	@Test
	void deleteExistingTableRecordsEmptiesTheTargetAndThrowsWhenItCannot() throws Exception {
		sql(TARGET, "INSERT INTO OLE_DS_BIB_DATA_CONTENTS (bibId) VALUES ('1'), ('2')");
		new BibData().deleteExistingTableRecords();
		assertEquals(List.of(), target("bibId"));
		sql("", "DROP DATABASE " + TARGET);
		// Once the target database is gone, the call must throw rather than return quietly.
		assertThrows(Exception.class, new BibData()::deleteExistingTableRecords);
	}

	@Test
	void insertRecordsLoadsAndDeletesEachFileAndLogsAMissingBibFolder() throws Exception {
		BibData bibData = new BibData();
		bibData.path = dir.toString();
		// Bib/ does not exist yet, and this call must return without throwing.
		bibData.insertRecords();
		Files.createDirectory(dir.resolve("Bib"));
		// Each line is a bibId, 60 values of x and the ₹ line end, 61 values in all.
		Files.writeString(dir.resolve("Bib/bibData1.txt"), "1" + "¥x".repeat(60) + "₹\n");
		Files.writeString(dir.resolve("Bib/bibData2.txt"), "2" + "¥x".repeat(60) + "₹\n");
		bibData.insertRecords();
		assertEquals(List.of("1 x", "2 x"), target("CONCAT_WS(' ', bibId, fildnkSeqNum_440)"));
		assertArrayEquals(new String[0], dir.resolve("Bib").toFile().list());
	}

	/** Runs main with the temporary folder as the working directory that BibData writes Bib/ under. */
	private void runMain() throws Exception {
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		try {
			BibData.main(new String[0]);
		} finally {
			// Restored in finally so a failing main does not send later tests' files elsewhere.
			System.setProperty("user.dir", userDir);
		}
	}

	/** Stores each content as a source bib, with its OLE_DS_BIB_INFO_T row. */
	private static void source(String... contents) throws Exception {
		try (Connection conn = connect(SOURCE)) {
			PreparedStatement bib = conn.prepareStatement("INSERT INTO OLE_DS_BIB_T (BIB_ID, CONTENT) VALUES (?, ?)");
			PreparedStatement info = conn.prepareStatement("INSERT INTO OLE_DS_BIB_INFO_T (BIB_ID) VALUES (?)");
			for (int i = 0; i < contents.length; i++) {
				// BIB_ID is the 1-based position of each content, so ORDER BY BIB_ID returns
				// contents in call order.
				bib.setInt(1, i + 1);
				bib.setString(2, contents[i]);
				bib.executeUpdate();
				info.setInt(1, i + 1);
				info.executeUpdate();
			}
		}
	}

	/** Stores the contents as source bibs and maps them through processRecords, a line a record. */
	private static List<String[]> export(String... contents) throws Exception {
		source(contents);
		BibData bibData = new BibData();
		// The constructor already gives BibData an open connection, which this helper closes once
		// processRecords returns.
		ResultSet rs = bibData.connection.createStatement().executeQuery("SELECT CONTENT FROM OLE_DS_BIB_T ORDER BY BIB_ID");
		List<String[]> lines = lines(bibData.processRecords(rs, new WorkBibMarcRecordProcessor()).toString());
		bibData.connection.close();
		return lines;
	}

	/** Splits exported text into lines and each line into its values. */
	private static List<String[]> lines(String text) {
		// The -1 limit keeps trailing empty values, so the value count per line stays fixed.
		return Arrays.stream(text.split("₹\n")).map(line -> line.split("¥", -1)).toList();
	}

	/** The target table's values of one column expression, in bibId order. */
	private static List<String> target(String column) throws Exception {
		// column is pasted into the SQL, so callers may pass expressions such as CONCAT_WS.
		try (Connection conn = connect(TARGET);
				ResultSet rs = conn.createStatement().executeQuery("SELECT " + column + " FROM OLE_DS_BIB_DATA_CONTENTS ORDER BY bibId")) {
			List<String> values = new ArrayList<>();
			while (rs.next()) {
				values.add(rs.getString(1));
			}
			return values;
		}
	}

	private static String collection(String... records) {
		return "<collection xmlns=\"http://www.loc.gov/MARC21/slim\">" + String.join("", records) + "</collection>";
	}

	private static String record(String bibId, String fields) {
		// Every record starts with a 001 holding bibId, and fields is appended as raw XML.
		return "<record><controlfield tag=\"001\">" + bibId + "</controlfield>" + fields + "</record>";
	}

	private static String field(String tag, String... codesAndValues) {
		StringBuilder sb = new StringBuilder("<datafield tag=\"" + tag + "\" ind1=\" \" ind2=\" \">");
		// codesAndValues alternates code and value, so an odd count indexes past the end.
		for (int i = 0; i < codesAndValues.length; i += 2) {
			sb.append("<subfield code=\"" + codesAndValues[i] + "\">" + codesAndValues[i + 1] + "</subfield>");
		}
		return sb.append("</datafield>").toString();
	}

	/** Creates the test database from a script written for the given database name. */
	private static void load(String script, String database, String testDatabase) throws Exception {
		// Every occurrence of the script's database name is replaced, not only the one in its
		// CREATE statement.
		sql("", "DROP DATABASE IF EXISTS " + testDatabase, Files.readString(Path.of(script)).replace(database, testDatabase));
	}

	private static Connection connect(String database) throws Exception {
		// allowMultiQueries lets a whole script run in one execute. An empty database name
		// connects without selecting a database, which the DROP statements need.
		return DriverManager.getConnection("jdbc:mariadb://localhost:3306/" + database + "?allowMultiQueries=true", "root", "");
	}

	private static void sql(String database, String... statements) throws Exception {
		try (Connection conn = connect(database); Statement st = conn.createStatement()) {
			for (String statement : statements) {
				st.execute(statement);
			}
		}
	}
}
