package altaVia;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads MARC 21 XML (MARC21/slim namespace, with or without a prefix) into records.
 */
public class WorkBibMarcRecordProcessor {
	private static final String MARC_NS = "http://www.loc.gov/MARC21/slim";

	/**
	 * This method is used to convert the XML content into records.
	 * Every record element is read, whether the root is a collection or a lone record.
	 * 
	 * @param content
	 * 			MARC 21 XML content.
	 * @return
	 * 			the records in document order.
	 * @throws Exception
	 * 			when the content does not parse.
	 */
	public WorkBibMarcRecords fromXML(String content) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(content)));
		WorkBibMarcRecords workBibMarcRecords = new WorkBibMarcRecords();
		NodeList recordNodes = document.getElementsByTagNameNS(MARC_NS, "record");
		for (int i = 0; i < recordNodes.getLength(); i++) {
			Element recordElement = (Element) recordNodes.item(i);
			WorkBibMarcRecord workBibMarcRecord = new WorkBibMarcRecord();
			NodeList controlNodes = recordElement.getElementsByTagNameNS(MARC_NS, "controlfield");
			for (int j = 0; j < controlNodes.getLength(); j++) {
				Element controlElement = (Element) controlNodes.item(j);
				workBibMarcRecord.getControlFields().add(new ControlField(controlElement.getAttribute("tag"), controlElement.getTextContent()));
			}
			NodeList dataNodes = recordElement.getElementsByTagNameNS(MARC_NS, "datafield");
			for (int j = 0; j < dataNodes.getLength(); j++) {
				Element dataElement = (Element) dataNodes.item(j);
				DataField dataField = new DataField(dataElement.getAttribute("tag"));
				NodeList subNodes = dataElement.getElementsByTagNameNS(MARC_NS, "subfield");
				for (int k = 0; k < subNodes.getLength(); k++) {
					Element subElement = (Element) subNodes.item(k);
					dataField.getSubFields().add(new SubField(subElement.getAttribute("code"), subElement.getTextContent()));
				}
				workBibMarcRecord.getDataFields().add(dataField);
			}
			workBibMarcRecords.getRecords().add(workBibMarcRecord);
		}
		return workBibMarcRecords;
	}
}
