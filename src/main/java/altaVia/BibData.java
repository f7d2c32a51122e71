/*
 * Copies bibliographic records from a source database into the OLE_DS_BIB_DATA_CONTENTS table of a
 * target database, using text files under Bib in the working directory as the staging area. The
 * constructor opens the source connection. retrieveBibRecords reads the CONTENT column of
 * OLE_DS_BIB_T in pages of 100000 rows. For each page, processRecords parses the XML with
 * WorkBibMarcRecordProcessor and flattens each parsed record into one line of ¥-separated values
 * ended by ₹ and a newline, and createBibTextFile appends that page to a numbered file.
 * deleteExistingTableRecords then empties the target table, and insertRecords bulk-loads each file
 * and deletes it. The shared connection field must still hold the source connection while
 * retrieveBibRecords runs, which is why main calls it before either target method.
 */
package altaVia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class BibData {
	private static final Logger LOG = Logger.getLogger(BibData.class.getName());

	/**
	 * Shared by both databases: the constructor sets it to the source connection, and every
	 * insertBIBConnection call replaces it with a target connection, or with null when that fails.
	 */
	Connection connection = null;
	/**
	 * Base directory for the Bib staging folder; the methods that write the files and the method
	 * that loads them both build their paths from it, so they stay in step.
	 */
	String path = System.getProperty("user.dir");
	
	/**
	 * This method is used to execute BibData.
	 * Triggers retrieveBibRecords, deleteExistingTableRecords and insertRecords method.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Constructing the object opens the source connection. If that fails, connection stays
		// null and the first createStatement call in retrieveBibRecords throws, so main ends
		// before the target table is touched.
		BibData bibData = new BibData();
		// This call must come first: it uses and then closes the source connection, and the two
		// calls after it overwrite the shared field with target connections.
		bibData.retrieveBibRecords();
		// A failure here is rethrown out of main, so insertRecords never loads files into a table
		// that still holds its old rows.
		bibData.deleteExistingTableRecords();
		// Loads the files written by retrieveBibRecords, along with any other file already sitting
		// in Bib.
		bibData.insertRecords();
	}
	
	/**
	 * This method is used to insert records into olede table.
	 * 
	 */
	public void insertRecords(){
		LOG.info("Loading Bib Data.....");
		try {
		// This opens a new target connection. If it returns null, the createStatement call below
		// throws, and the catch at the end of the method only logs it.
		Connection conn = insertBIBConnection();
		File file = new File(path+"/Bib/");
		// listFiles returns null when Bib does not exist; the loop then throws and the method just
		// logs the error.
		for(File fileName:file.listFiles()){
				// The field and line terminators must match the ones processRecords writes, or
				// each line lands in the wrong columns. LOCAL makes the client read the file and
				// send it to the server. The file path is placed inside single quotes in the SQL
				// text.
				String sql = "LOAD DATA LOCAL INFILE '"+fileName+"' INTO TABLE OLE_DS_BIB_DATA_CONTENTS FIELDS TERMINATED BY '¥' LINES TERMINATED BY '₹\n'";
				
				Statement st = conn.createStatement();
				st.executeUpdate(sql);
				st.close();
				// A file is deleted only after its load succeeds. An exception stops the loop and
				// leaves the current file and every later one in Bib.
				fileName.delete();
		}
		conn.close();
		LOG.info("Bib Data Loaded Successfully");
		} catch (Exception e) {
			// Failures are only logged, so main still returns normally after a failed load.
			LOG.info(e.getLocalizedMessage());
		}
	}
	
	/**
	 * This method is used to delete all the existing records from the olede table.
	 * 
	 * @throws Exception
	 */
	public void deleteExistingTableRecords() throws Exception {
		try {
		LOG.info("Deleting existing records");
		// If insertBIBConnection returns null, createStatement throws a NullPointerException,
		// which the catch below logs and rethrows.
		Connection conn = insertBIBConnection();
		// Removes every row. A failure is logged and thrown, so main ends before insertRecords
		// adds to the existing rows.
		String sql = "DELETE FROM OLE_DS_BIB_DATA_CONTENTS";
		Statement st = conn.createStatement();
		st.executeUpdate(sql);		
		conn.close();
		LOG.info("Deleted");
		} catch (Exception e) {
			LOG.info(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * This method is used to create connection
	 * 
	 */
	public Connection insertBIBConnection() {
		// The properties are read again on every call. Only the db.* keys are used here; the
		// constructor uses the source.db.* keys from the same file.
		Properties configProperties = new Properties();
		try {
			// There is no leading slash, so the file is looked up next to this class in the
			// altaVia package. If it is missing, the properties stay empty and the driver
			// lookup below fails.
			InputStream is = this.getClass().getResourceAsStream("config.properties");
	        if ( is != null ) {
	            configProperties.load(is);
	            is.close();
	        }
			// Registers the configured JDBC driver class before DriverManager looks it up.
			Class.forName(configProperties.getProperty("db.driver"));
			// Assigning the shared field drops the reference to the source connection, so this
			// must not run until retrieveBibRecords has finished with it.
			connection = DriverManager.getConnection(configProperties.getProperty("db.host"), configProperties.getProperty("db.user"), configProperties.getProperty("db.password"));
		} catch (Exception e) {
			LOG.info("Exception BibData()");
			e.printStackTrace();
			// Clearing the field keeps a failed attempt from handing back the connection made by
			// an earlier call.
			connection = null;
		}
		// On failure this returns null.
		return connection;
	}
	
	/**
	 * Opens the source connection from the source.db.* keys in config.properties, found next to
	 * this class.
	 */
	public BibData() {
		LOG.info("Entry BibData()");
		Properties configProperties = new Properties();
		try {
			InputStream is = this.getClass().getResourceAsStream("config.properties");
	        if ( is != null ) {
	            configProperties.load(is);
	            is.close();
	        }
			Class.forName(configProperties.getProperty("source.db.driver"));
			connection = DriverManager.getConnection(configProperties.getProperty("source.db.host"), configProperties.getProperty("source.db.user"), configProperties.getProperty("source.db.password"));
		} catch (Exception e) {
			// The exception is logged without its stack trace, and connection stays null. The
			// failure only shows up later, in retrieveBibRecords.
			LOG.info("Exception BibData()");
		}
		LOG.info("Exit BibData()");
	}


	/**
	 * This method is used to retrieve Bib records from source table in iteration of 100000.
	 * Retrieve 100000 records on each iteration.
	 * Call processRecords method to process the result set.
	 * 
	 * @throws Exception
	 */
	public void retrieveBibRecords() throws Exception {
		LOG.info("Entry retrieveBibRecords()");
		/** Used to hold the total count of records in olede table **/
		int count = 0;
		/** Iterate and obtain records from particular count **/
		int index = 0;

		/** Number of records to retrieve in each iteration **/
		int noOfRecords = 100000;
		
		// One Statement serves the count and every page. Under JDBC, running a new query on a
		// statement closes its previous ResultSet, which is fine here because each page is
		// consumed before the next query.
		Statement statement = connection.createStatement();
		WorkBibMarcRecordProcessor workBibMarcRecordProcessor = new WorkBibMarcRecordProcessor();
		String sql;
		String fileName;
		
		// The number of pages comes from this row count.
		ResultSet rsCount = statement.executeQuery("SELECT COUNT(*) as count FROM OLE_DS_BIB_INFO_T");
		if(rsCount.next()) {
			// If the query returns no row, count stays 0 and the loop below still runs once, at
			// offset 0.
			count = Integer.parseInt(rsCount.getString("count"));
		} 
		
		int fileCount = 1;
		
		/**
		 *  Loop iterates till the count of all records in olede table 
		 *  Increments by the number of records to be fetched on each iteration
		 **/		
		
		LOG.info("Total Bibs "+count);
		// The loop runs count / noOfRecords + 1 times because of <=. With count 250000, the
		// offsets are 0, 100000 and 200000, giving three files. With count 200000, the third query
		// at offset 200000 returns nothing, and an empty bibData3.txt is still written.
		for(index = 0; index <= count; index = index + noOfRecords) {
			// This uses MySQL's "LIMIT offset,rowCount" form.
			sql = "SELECT CONTENT FROM OLE_DS_BIB_T LIMIT " + index
					+ "," + noOfRecords;
			
			ResultSet rs = statement.executeQuery(sql);
			// The whole page is built in memory as one string before anything is written to disk.
			StringBuilder sb = processRecords(rs, workBibMarcRecordProcessor);
			fileName = "bibData"+fileCount;
			// Files are named bibData1, bibData2 and so on. createBibTextFile opens them for
			// appending, so a file with the same name left in Bib by an earlier run gets this page
			// added to its end.
			createBibTextFile(sb,path+"/Bib/",fileName);
			fileCount++;
			// The logged figure is the end offset of the page, which can be higher than count. For
			// example, the last page at offset 200000 with count 250000 logs 300000.
			LOG.info("Completed  "+(index+noOfRecords));
		}

		// This closes the source connection, but the field keeps pointing at the closed object
		// until insertBIBConnection replaces it.
		connection.close();
		LOG.info("Exit retrieveBibRecords()");
	}
	
	/**
	 * This method is used to process records and build the text content mapped to the olede fields.
	 * set all the variables with empty string value.
	 * loop through data and control fields and set its value into variables mapped with olede fields name.
	 * 
	 * @param rs
	 * 			ResultSet to be processed.
	 * @param workBibMarcRecordProcessor
	 * 			Used to convert the XML content into records.
	 * @return
	 * 			return StringBuilder data which is used to be written in file.
	 * @throws Exception
	 */
	public StringBuilder processRecords(ResultSet rs, WorkBibMarcRecordProcessor workBibMarcRecordProcessor) throws Exception {
		LOG.info("Entry processRecords()");
		// One builder collects the lines for every row of the result set.
		StringBuilder sb = new StringBuilder();
		WorkBibMarcRecords workBibMarcRecords;
		while (rs.next()) {
			// Rows whose CONTENT is null produce no line.
			if (rs.getString("CONTENT") != null) {
				try {
					// A single CONTENT value can hold several records, and each one becomes its
					// own line.
					workBibMarcRecords = workBibMarcRecordProcessor.fromXML(rs.getString("CONTENT"));
				for (WorkBibMarcRecord workBibMarcRecord : workBibMarcRecords.getRecords()) {
				// All variables are reset for each record so that values from one record never
				// carry into the next; any field a record lacks stays as an empty string.
				String bibId = "";
				String isbn = "";
				String issn = "";
				String instNo = "";
				String catelgSrc  = "";
				String lang = "";
				String classMark = "";
				String personalAuth = "";
				String corprAuth = "";
				String corpAuth = "";
				String meetAuth = "";
				String stanUniformTitle = "";
				String uniformTitle = "";
				String title = "";
				String subTitle = "";
				String titleAuthor = "";
				String alternativeTitle = "";
				String edition = "";
				String pubcCity = "";
				String publisher = "";
				String publDate = "";
				String imprDate = "";
				String pubcDetails = "";
				String pageNos = "";
				String illustrated = "";
				String size = "";
				String physFormat = "";
				String newSeries = "";
				String notes = "";
				String bibNotes = "";
				String contents = "";
				String summary = "";
				String langNote = "";
				String persnSubj = "";
				String titSubj = "";
				String subjHead = "";
				String geoSubj = "";
				String addTitle = "";
				String series = "";
				String url = "";
				String holdings = "";
				String script = "";
				String addAuth = "";
				String milleniumBibId = "";
				String field938 = "";
				String barcode = "";
				String field987 = "";
				String field994 = "";
				String field998 = "";
				String dateEntered_008 = "";
				String typeOfPublication_008 = "";
				String date1_008 = "";
				String date2_008 = "";
				String placeOfPublicn_008 = "";
				String typeOfMaterial_008 = "";
				String lang_008 = "";
				String modifd_rec_008 = "";
				String catalg_src_008 = "";
				String tit_440 = "";
				String numOfPart_440 = "";
				String nmOfPart_440 = "";
				String vol_440 = "";
				String bibRecCtrlNum_440 = "";
				String serialNo_440 = "";
				String authRecCtrlNum_440 = "";
				String linkg_440 = "";
				String fildnkSeqNum_440 = "";
				
				for (ControlField cf : workBibMarcRecord.getControlFields()) {
					if(cf.getTag().equalsIgnoreCase("001")){
						// If a record has more than one 001 field, the last one wins.
						bibId = cf.getValue().trim();
					}
					if(cf.getTag().equalsIgnoreCase("008")) {
						if(cf.getValue() != null) {
							// 008 is sliced at fixed positions. Each slice is taken only when the
							// value is strictly longer than its end index, so a value exactly 6
							// characters long leaves dateEntered_008 empty. For a 40-character
							// value, the slices are 0-5, 6, 7-10, 11-14, 15-17, 18-34, 35-37, 38,
							// and 39 to the end.
							if(cf.getValue().length()>6)
								dateEntered_008 = cf.getValue().substring(0,6);
							if(cf.getValue().length()>7)
								typeOfPublication_008 = cf.getValue().substring(6,7);
							if(cf.getValue().length()>11)
								date1_008 = cf.getValue().substring(7,11);
							if(cf.getValue().length()>15)
								date2_008 = cf.getValue().substring(11,15);
							if(cf.getValue().length()>18)
								placeOfPublicn_008 = cf.getValue().substring(15,18);
							if(cf.getValue().length()>35)
								typeOfMaterial_008 = cf.getValue().substring(18,35);
							if(cf.getValue().length()>38)
								lang_008 = cf.getValue().substring(35,38);
							if(cf.getValue().length()>39)
								modifd_rec_008 = cf.getValue().substring(38,39);
							if(cf.getValue().length()>39)
								catalg_src_008 = cf.getValue().substring(39);
						}
					}
				}
				
				// For tags that keep a single value, a repeated tag or subfield overwrites the
				// earlier one, so the last match in document order is the one written.
				for (DataField df : workBibMarcRecord.getDataFields()) {
					if(df.getTag().equalsIgnoreCase("020")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								isbn = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("022")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								issn = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("035")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								instNo = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("040")) {
						for(SubField subField : df.getSubFields()) {
							// Every subfield of every 040 field is appended whatever its code,
							// each followed by a space, so the value ends with a trailing space.
							// Tags 041, 082, 240, 246 and 505 are collected the same way.
							catelgSrc += subField.getValue().trim()+" " ;
						}
					}
					if(df.getTag().equalsIgnoreCase("041")) {
						for(SubField subField : df.getSubFields()) {
							lang += subField.getValue().trim()+" ";
						}
					}
					if(df.getTag().equalsIgnoreCase("082")) {
						for(SubField subField : df.getSubFields()) {
							classMark += subField.getValue().trim()+" ";
						}
					}
					if(df.getTag().equalsIgnoreCase("100")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								personalAuth = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("110")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								corprAuth = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("111")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								meetAuth = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("130")) {
						for(SubField subField : df.getSubFields()) {
								// 130 and 880 subfields are joined with no separator, unlike the
								// other tags that accumulate values.
								stanUniformTitle += subField.getValue().trim();
						}
					}
					if(df.getTag().equalsIgnoreCase("240")) {
						for(SubField subField : df.getSubFields()) {
								uniformTitle += subField.getValue().trim()+" ";
						}
					}
					// Only codes a, b and c are read from 245; any other code is ignored.
					if(df.getTag().equalsIgnoreCase("245")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								title = subField.getValue().trim();
							} else if(subField.getCode().equals("b")){
								subTitle = subField.getValue().trim();
							} else if(subField.getCode().equals("c")){
								titleAuthor = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("246")) {
						for(SubField subField : df.getSubFields()) {
								alternativeTitle += subField.getValue().trim()+" ";
						}
					}
					if(df.getTag().equalsIgnoreCase("250")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								edition = subField.getValue().trim();
							}
						}
					}
					// In 260, codes a, b, c and g each go to their own variable, and any other
					// code goes to pubcDetails.
					if(df.getTag().equalsIgnoreCase("260")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								pubcCity = subField.getValue().trim();
							} else if(subField.getCode().equals("b")){
								publisher = subField.getValue().trim();
							} else if(subField.getCode().equals("c")){
								publDate = subField.getValue().trim();
							} else if(subField.getCode().equals("g")){
								imprDate = subField.getValue().trim();
							} else {
								pubcDetails = subField.getValue().trim();
							}
						}
					}
					// In 300, any code other than a, b or c goes to physFormat.
					if(df.getTag().equalsIgnoreCase("300")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								pageNos = subField.getValue().trim();
							} else if(subField.getCode().equals("b")){
								illustrated = subField.getValue().trim();
							} else if(subField.getCode().equals("c")){
								size = subField.getValue().trim();
							} else {
								physFormat = subField.getValue().trim();
							}
						}
					}
					// 440 has eight named codes, and any remaining code is put into
					// fildnkSeqNum_440.
					if(df.getTag().equalsIgnoreCase("440")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								tit_440 = subField.getValue().trim();
							} else if(subField.getCode().equals("n")){
								numOfPart_440 = subField.getValue().trim();
							} else if(subField.getCode().equals("p")){
								nmOfPart_440 = subField.getValue().trim();
							} else if(subField.getCode().equals("v")){
								vol_440 = subField.getValue().trim();
							} else if(subField.getCode().equals("w")){
								bibRecCtrlNum_440 = subField.getValue().trim();
							} else if(subField.getCode().equals("x")){
								serialNo_440 = subField.getValue().trim();
							} else if(subField.getCode().equals("0")){
								authRecCtrlNum_440 = subField.getValue().trim();
							} else if(subField.getCode().equals("6")){
								linkg_440 = subField.getValue().trim();
							} else {
								fildnkSeqNum_440 = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("490")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								newSeries = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("500")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								notes = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("504")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								bibNotes = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("505")) {
						for(SubField subField : df.getSubFields()) {
							contents += subField.getValue().trim()+" ";
						}
					}
					if(df.getTag().equalsIgnoreCase("520")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								summary = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("546")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								langNote = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("600")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								persnSubj = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("630")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								titSubj = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("650")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								subjHead = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("651")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								geoSubj = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("700")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								addAuth = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("710")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								corpAuth = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("740")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								addTitle = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("830")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								series = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("856")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								url = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("866")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								holdings = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("880")) {
						for(SubField subField : df.getSubFields()) {
								script += subField.getValue().trim();
						}
					}
					if(df.getTag().equalsIgnoreCase("907")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								milleniumBibId = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("938")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								field938 = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("945")) {
						for(SubField subField : df.getSubFields()) {
							// Unlike its neighbours, this tag reads subfield i, not a.
							if(subField.getCode().equals("i")){
								barcode = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("987")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								field987 = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("994")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								field994 = subField.getValue().trim();
							}
						}
					}
					if(df.getTag().equalsIgnoreCase("998")) {
						for(SubField subField : df.getSubFields()) {
							if(subField.getCode().equals("a")){
								field998 = subField.getValue().trim();
							}
						}
					}
				}
				// LOAD DATA in insertRecords is given no column list, so fields map to table
				// columns by position; this order must match the columns of
				// OLE_DS_BIB_DATA_CONTENTS. Values are not escaped, so a value containing ¥, or ₹
				// followed by a newline, would shift the columns of that line.
				sb.append(bibId + "¥" + isbn + "¥" + issn + "¥" + instNo + "¥" + catelgSrc + "¥" + lang + "¥" + classMark + "¥"
						+ personalAuth + "¥" + corprAuth +  "¥" + meetAuth +  "¥" + stanUniformTitle + "¥" + uniformTitle +  "¥" + title +  "¥" + subTitle 
						+ "¥" + titleAuthor +  "¥" + alternativeTitle +  "¥" + edition +  "¥" + pubcCity +  "¥" + publisher +  "¥" + publDate +  "¥" + imprDate 
						+ "¥" + pageNos+ "¥" + illustrated + "¥" + size + "¥" + newSeries + "¥" + notes + "¥" + bibNotes + "¥" + contents 
						+ "¥" + summary + "¥" + langNote + "¥" + persnSubj + "¥" + titSubj + "¥" + subjHead + "¥" + geoSubj + "¥" + addAuth 
						+ "¥" + corpAuth + "¥" + addTitle + "¥" + series + "¥" + url + "¥" + holdings + "¥" + script 
						+ "¥" + milleniumBibId + "¥" + field938 + "¥" + dateEntered_008 + "¥" + typeOfPublication_008 + "¥" + date1_008 
						+ "¥" + date2_008 + "¥" + placeOfPublicn_008 + "¥" + typeOfMaterial_008 + "¥" + lang_008 + "¥" + modifd_rec_008 + "¥" + catalg_src_008
						+ "¥" + tit_440 + "¥" + numOfPart_440 + "¥" + nmOfPart_440 + "¥" + vol_440 + "¥" + bibRecCtrlNum_440 + "¥" + serialNo_440 
						+ "¥" + authRecCtrlNum_440 + "¥" + linkg_440 + "¥" + fildnkSeqNum_440 + "₹\n");
				}
				} catch (Exception e) {
					// A parse or field error skips the remaining records of that row only. Lines
					// already appended for the row stay in the builder, and the next row is still
					// processed.
					LOG.info(e.getMessage());
				}
			}
		}
		LOG.info("Exit processRecords()");
		// The result is empty when the page has no rows or every row was skipped.
		return sb;
	}
	
	/**
	 * Create a text file using the values passed to it.
	 * 
	 * @param sb
	 * 			Mapping values to be stored.
	 * @param path
	 * 			path to store the file.
	 * @param fileName
	 * 			Name of the file.
	 */
	private void createBibTextFile(StringBuilder sb,String path,String fileName) {
        try {
            File dir = new File(path);
            // mkdir creates only the last directory level, so the parent, the working directory,
            // must already exist.
            if(!dir.exists()) {
            	dir.mkdir();
            }
            // The path passed in already ends with a slash, so the name contains a double
            // separator, which File normalises away.
            File file = new File(path + "/" + fileName + ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            // The file is opened in append mode and written as UTF-8, so ¥ and ₹ become multi-byte
            // sequences. The load statement names no character set, so the server must read the
            // files as UTF-8 for the separators to match.
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), StandardCharsets.UTF_8, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(sb.toString());
            bw.close();
        } catch (IOException e) {
            // The IOException is wrapped as unchecked, so it passes up through retrieveBibRecords
            // and ends main before the target table is cleared.
            throw new RuntimeException(e);
        }
    }
}
