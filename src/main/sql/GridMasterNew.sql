-- The database that DatabaseHandler copies from the assets on the first start.
-- The build runs it through sqlite3 into target/assets/GridMasterNew.sqlite.
-- Columns stand in the order that DatabaseHandler reads them by index.

CREATE TABLE tblLogin (UserId TEXT, MemberName TEXT, Password TEXT, District TEXT, Block TEXT);

-- Grid cells of 0.01 degree over Bihar; a cell's code is its lower edge x 100.
CREATE TABLE tblLatMaster (LatSr TEXT, FromLat TEXT, ToLat TEXT);
CREATE TABLE tblLongMaster (LongSr TEXT, FromLong TEXT, ToLong TEXT);

WITH RECURSIVE band(code) AS (SELECT 2420 UNION ALL SELECT code + 1 FROM band WHERE code < 2759)
INSERT INTO tblLatMaster SELECT code, printf('%.2f', code / 100.0), printf('%.2f', (code + 1) / 100.0) FROM band;

WITH RECURSIVE band(code) AS (SELECT 8330 UNION ALL SELECT code + 1 FROM band WHERE code < 8829)
INSERT INTO tblLongMaster SELECT code, printf('%.2f', code / 100.0), printf('%.2f', (code + 1) / 100.0) FROM band;

CREATE TABLE tblSoilRegMaster (GridId TEXT, Lat TEXT, Long TEXT, FType TEXT, DCode TEXT, BCode TEXT,
    PCode TEXT, VCode TEXT, TestId TEXT, TestDate TEXT, UpdFrom TEXT, UpdStat TEXT, PinCode TEXT);

CREATE TABLE tblSoilRegDetails (GridId TEXT, TestId TEXT, FarmerName TEXT, FatherName TEXT, MobileNO TEXT,
    KhataNo TEXT, KhasraNo TEXT, Resource TEXT, UpdatedOn TEXT, UpdStat TEXT, AadharCardNo TEXT,
    LandMark TEXT, FarmSize TEXT, FarmSizeUnit TEXT, IrrigationSource TEXT, IdProofType TEXT);

-- District (3 digits), block (5 digits) and village (6 digits): made-up places.
CREATE TABLE tblVillMast (DTCode TEXT, DTName TEXT, SDTCode TEXT, SDTName TEXT, TVCode TEXT, Name TEXT);
INSERT INTO tblVillMast VALUES
    ('901', 'Amrapur', '90101', 'Belwa', '900101', 'Chandanpur'),
    ('901', 'Amrapur', '90101', 'Belwa', '900102', 'Dhanauti'),
    ('901', 'Amrapur', '90101', 'Belwa', '900103', 'Gopalpur'),
    ('901', 'Amrapur', '90102', 'Karmaul', '900201', 'Harinagar'),
    ('901', 'Amrapur', '90102', 'Karmaul', '900202', 'Jamunia'),
    ('902', 'Sonbarsa', '90201', 'Lalganj', '900301', 'Madhopur'),
    ('902', 'Sonbarsa', '90201', 'Lalganj', '900302', 'Nayatola'),
    ('902', 'Sonbarsa', '90201', 'Lalganj', '900303', 'Parsauni');

CREATE TABLE tblNews (sr TEXT, Message TEXT, MsgType TEXT, Active TEXT);
