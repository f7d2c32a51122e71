-- Stand-in for the source database: the docstore of the library system the bibs come from, not
-- this program's. It holds only the two tables BibData reads, with three sample bibs (four MARC
-- records: bib 2 holds two). Load it with: mariadb -u root < stubs/oledocstore.sql
CREATE DATABASE IF NOT EXISTS oledocstore CHARACTER SET utf8mb4;
USE oledocstore;
CREATE TABLE IF NOT EXISTS OLE_DS_BIB_T (
	BIB_ID INT PRIMARY KEY,
	CONTENT LONGTEXT
);
CREATE TABLE IF NOT EXISTS OLE_DS_BIB_INFO_T (
	BIB_ID INT PRIMARY KEY
);
INSERT IGNORE INTO OLE_DS_BIB_INFO_T (BIB_ID) VALUES (1), (2), (3);
INSERT IGNORE INTO OLE_DS_BIB_T (BIB_ID, CONTENT) VALUES
(1, '<collection xmlns="http://www.loc.gov/MARC21/slim"><record><leader>00000nam a2200000 a 4500</leader><controlfield tag="001">1</controlfield><controlfield tag="008">190315s2019    nyu           000 0 eng d</controlfield><datafield tag="020" ind1=" " ind2=" "><subfield code="a">9780000000001</subfield></datafield><datafield tag="100" ind1=" " ind2=" "><subfield code="a">Doe, Jane.</subfield></datafield><datafield tag="245" ind1=" " ind2=" "><subfield code="a">A sample title :</subfield><subfield code="b">first of three,</subfield><subfield code="c">by Jane Doe.</subfield></datafield><datafield tag="260" ind1=" " ind2=" "><subfield code="a">New York :</subfield><subfield code="b">Example Press,</subfield><subfield code="c">2019.</subfield></datafield><datafield tag="300" ind1=" " ind2=" "><subfield code="a">200 p. ;</subfield><subfield code="c">24 cm.</subfield></datafield><datafield tag="650" ind1=" " ind2=" "><subfield code="a">Cataloging.</subfield></datafield><datafield tag="866" ind1=" " ind2=" "><subfield code="a">v.1-3</subfield></datafield></record></collection>'),
(2, '<collection xmlns="http://www.loc.gov/MARC21/slim"><record><leader>00000nam a2200000 a 4500</leader><controlfield tag="001">2</controlfield><controlfield tag="008">050612s2005    enk           000 1 eng d</controlfield><datafield tag="100" ind1=" " ind2=" "><subfield code="a">Roe, Richard.</subfield></datafield><datafield tag="245" ind1=" " ind2=" "><subfield code="a">Second sample :</subfield><subfield code="b">part one.</subfield></datafield></record><record><leader>00000nam a2200000 a 4500</leader><controlfield tag="001">3</controlfield><controlfield tag="008">050612s2005    enk           000 1 eng d</controlfield><datafield tag="100" ind1=" " ind2=" "><subfield code="a">Roe, Richard.</subfield></datafield><datafield tag="245" ind1=" " ind2=" "><subfield code="a">Second sample :</subfield><subfield code="b">part two.</subfield></datafield></record></collection>'),
(3, '<marc:collection xmlns:marc="http://www.loc.gov/MARC21/slim"><marc:record><marc:leader>00000nam a2200000 a 4500</marc:leader><marc:controlfield tag="001">4</marc:controlfield><marc:controlfield tag="008">190315s2019    nyu           000 0 eng d</marc:controlfield><marc:datafield tag="245" ind1=" " ind2=" "><marc:subfield code="a">Third sample.</marc:subfield></marc:datafield></marc:record></marc:collection>');
