package altaVia;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

/**
 * Runs BibData against databases of its own on the local MariaDB.
 */
class BibDataTest {
	private static final String SOURCE = "bibdata_test_source";

	@BeforeEach
	void createSource() throws Exception {
		sql("", "DROP DATABASE IF EXISTS " + SOURCE, "CREATE DATABASE " + SOURCE + " CHARACTER SET utf8mb4",
				"CREATE TABLE " + SOURCE + ".OLE_DS_BIB_T (BIB_ID INT AUTO_INCREMENT PRIMARY KEY, CONTENT LONGTEXT)");
	}

	@Test
	void processRecordsWritesOneLinePerRecordAndSkipsNullAndBadContent() throws Exception {
		List<String[]> lines = export(collection(record("1", ""), record("2", "")), null, "not xml",
				"<marc:record xmlns:marc=\"http://www.loc.gov/MARC21/slim\"><marc:controlfield tag=\"001\">3</marc:controlfield></marc:record>");
		assertEquals(List.of("1", "2", "3"), lines.stream().map(values -> values[0]).toList());
		assertEquals(61, lines.get(2).length);
	}

	@Test
	void processRecordsMapsFieldsByPosition() throws Exception {
		String[] values = export(collection(record("7",
				"<controlfield tag=\"008\">200101s20192020nyuabcdefghijklmnopqengdc</controlfield>"
						+ field("040", "a", "DLC", "b", "eng") + field("130", "a", "Bible.", "p", " Psalms")
						+ field("650", "a", "First") + field("650", "a", "Second")))).get(0);
		assertEquals(List.of("200101", "s", "2019", "2020", "nyu", "abcdefghijklmnopq", "eng", "d", "c"),
				Arrays.asList(values).subList(43, 52));
		assertEquals("DLC eng ", values[4]);
		assertEquals("Bible.Psalms", values[10]);
		assertEquals("Second", values[32]);
	}

	/** Stores each content as a source row and maps them through processRecords, a line a record. */
	private List<String[]> export(String... contents) throws Exception {
		try (Connection conn = connect(SOURCE)) {
			PreparedStatement insert = conn.prepareStatement("INSERT INTO OLE_DS_BIB_T (CONTENT) VALUES (?)");
			for (String content : contents) {
				insert.setString(1, content);
				insert.executeUpdate();
			}
			ResultSet rs = conn.createStatement().executeQuery("SELECT CONTENT FROM OLE_DS_BIB_T ORDER BY BIB_ID");
			List<String[]> lines = new ArrayList<>();
			for (String line : new BibData().processRecords(rs, new WorkBibMarcRecordProcessor()).toString().split("₹\n")) {
				lines.add(line.split("¥", -1));
			}
			return lines;
		}
	}

	private static String collection(String... records) {
		return "<collection xmlns=\"http://www.loc.gov/MARC21/slim\">" + String.join("", records) + "</collection>";
	}

	private static String record(String bibId, String fields) {
		return "<record><controlfield tag=\"001\">" + bibId + "</controlfield>" + fields + "</record>";
	}

	private static String field(String tag, String... codesAndValues) {
		StringBuilder sb = new StringBuilder("<datafield tag=\"" + tag + "\" ind1=\" \" ind2=\" \">");
		for (int i = 0; i < codesAndValues.length; i += 2) {
			sb.append("<subfield code=\"" + codesAndValues[i] + "\">" + codesAndValues[i + 1] + "</subfield>");
		}
		return sb.append("</datafield>").toString();
	}

	private static Connection connect(String database) throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, "root", "");
	}

	private static void sql(String database, String... statements) throws Exception {
		try (Connection conn = connect(database); Statement st = conn.createStatement()) {
			for (String statement : statements) {
				st.execute(statement);
			}
		}
	}
}
