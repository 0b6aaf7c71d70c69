-- Registers the example archive store (example/archive-store.sql) in the repository as archive area 1,
-- open to the administrator, with entity 1001 (orders, their lines, and the customers they refer to),
-- entity 1003 (the same orders without their lines) and entity 1002 (registered without tables).
INSERT INTO AM_DATA_REPOSITORIES VALUES (1, 'Sales Archive', 21, 'jdbc:archivestore:~/fasdata/sales;AUTO_SERVER=TRUE', 'sa', '');
INSERT INTO AM_USER_REPOSITORIES VALUES (1, 1, 'Y');

INSERT INTO AM_META_TABLES VALUES (1, 'SALES', 'ORDERS'), (2, 'SALES', 'ORDER_LINES'), (3, 'SALES', 'CUSTOMERS');
-- Columns with their data length (the characters a value takes) and precision (the digits of a number)
INSERT INTO AM_META_COLUMNS VALUES
  (11, 1, 'ORDER_ID', 'INTEGER', 'Order number', 1, 11, 10), (12, 1, 'CUSTOMER_ID', 'INTEGER', 'Customer', 2, 11, 10),
  (13, 1, 'STATUS', 'VARCHAR', 'Order status', 3, 20, 0), (14, 1, 'ORDER_DATE', 'DATE', 'Order date', 4, 10, 0),
  (15, 1, 'AMOUNT', 'DECIMAL', 'Order amount', 5, 12, 10), (16, 1, 'NOTE', 'CLOB', 'Delivery note', 6, NULL, 0),
  (21, 2, 'LINE_ID', 'INTEGER', NULL, 1, 11, 10), (22, 2, 'ORDER_ID', 'INTEGER', NULL, 2, 11, 10),
  (23, 2, 'PRODUCT', 'VARCHAR', NULL, 3, 100, 0), (24, 2, 'QUANTITY', 'INTEGER', NULL, 4, 11, 10),
  (31, 3, 'CUSTOMER_ID', 'INTEGER', NULL, 1, 11, 10), (32, 3, 'NAME', 'VARCHAR', NULL, 2, 100, 0);
-- Primary keys (P), and foreign keys (R): ORDER_LINES to ORDERS, ORDERS to CUSTOMERS
INSERT INTO AM_META_CONSTRAINTS VALUES (1, 1, 'P', NULL), (2, 2, 'P', NULL), (3, 3, 'P', NULL), (4, 2, 'R', 1), (5, 1, 'R', 3);
INSERT INTO AM_META_CONSTRAINT_COLUMNS VALUES (1, 1, 'ORDER_ID', NULL), (2, 1, 'LINE_ID', NULL),
  (3, 1, 'CUSTOMER_ID', NULL), (4, 1, 'ORDER_ID', 'ORDER_ID'), (5, 1, 'CUSTOMER_ID', 'CUSTOMER_ID');

INSERT INTO AM_ENTITIES VALUES (1001, 'Orders', 'Sales orders with their lines'), (1002, 'Invoices', 'No tables yet'),
  (1003, 'Orders without lines', 'Sales orders alone');
INSERT INTO AM_ENTITY_TABLES VALUES (1001, 1, 'Y'), (1001, 2, 'N'), (1003, 1, 'Y');
INSERT INTO AM_ENTITY_REF_TABLES VALUES (1001, 3);
INSERT INTO AM_ARCHIVED_ENTITIES VALUES (1, 1001), (1, 1002), (1, 1003);
-- The columns users search entity 1001 by, with their prompts
INSERT INTO AM_SEARCH_OPTIONS (ENTITY_ID, META_COLUMN_ID, PROMPT, IS_SEARCH, IS_DISPLAY, DATA_CONVERSION) VALUES
  (1001, 11, 'Order number', 'Y', 'Y', NULL), (1001, 13, 'Status', 'Y', 'Y', NULL),
  (1001, 14, 'Order date', 'Y', 'Y', NULL), (1001, 15, 'Amount', 'Y', 'Y', NULL), (1001, 23, 'Product', 'Y', 'Y', NULL);
-- The product family version and application the entities belong to (the search elements page lists them)
INSERT INTO AM_PRODUCT_FAMILY_VERSIONS VALUES (1, 'Sales Suite', '2.1');
INSERT INTO AM_META_APPLICATIONS VALUES (1, 'Order Management', 1);
INSERT INTO AM_APPLICATION_ENTITIES VALUES (1, 1001), (1, 1002), (1, 1003);

INSERT INTO AM_ARCHIVE_POLICIES VALUES (1, 'Seven years', 'Orders are kept seven years', 84, 'RM-SALES-07'),
  (2, 'Ten years', 'Contracts are kept ten years', 120, 'RM-CONTRACTS-10');
-- Orders are kept seven years from their order date (column 14); orders without lines ten years from a date given
INSERT INTO AM_ENTITY_POLICIES (ENTITY_ID, POLICY_ID, META_TABLE_ID, META_COLUMN_ID) VALUES (1001, 1, 1, 14), (1003, 2, 0, 0);

-- Logical entities published in area 1
INSERT INTO AM_LOGICAL_ENTITIES (LOGICAL_ENTITY_NAME, REPOSITORY_ID) VALUES ('Open orders', 1), ('Orders by customer', 1);
-- The catalog: source repository 2, the sales application whose entities were archived into area 1 by definition 1,
-- in two archive cycles of entity 1001 (jobs 1 and 2: the AM_JOB_ID of the archived orders).
MERGE INTO AM_PLATFORMS KEY (PLATFORM_ID) VALUES (1, 'H2');
INSERT INTO AM_DATA_REPOSITORIES VALUES (2, 'Sales Application', 1, 'jdbc:h2:~/fasdata/salesapp', 'sales', 'secret');
INSERT INTO AM_SOURCE_REPOSITORIES VALUES (2, 'Order entry database', 'Sales Suite', '4.2');
INSERT INTO AM_SOURCE_ENTITIES VALUES (2, 1001, 'Order Management'), (2, 1002, 'Billing'), (2, 1003, 'Order Management');
INSERT INTO AM_REPOSITORY_ATTRIBUTES VALUES (1, 'SM_ARCHIVE_NAME', 'Archive name', 'SALES', 'TEXT');
INSERT INTO AM_ARCHIVE_DEFINITIONS VALUES (1, 'Retire sales orders', 2, 1);
INSERT INTO AM_ARCHIVE_DEFINITION_ATTRIBUTES VALUES (1, 1, 'RETIREMENT_DATE', 'Retirement date', '2024-04-30'),
  (1, 2, 'RETENTION_POLICY', 'Retention policy', 'Seven years');
INSERT INTO AM_ARCHIVE_CYCLES VALUES
  (1, 'Orders to 3 April', 1, 1001, TIMESTAMP '2024-04-03 22:00:00', TIMESTAMP '2024-04-03 22:04:10'),
  (2, 'Orders to 11 April', 1, 1001, TIMESTAMP '2024-04-11 22:00:00', TIMESTAMP '2024-04-11 22:06:30');
-- The archive criteria the two cycles ran with
INSERT INTO AM_ARCHIVE_CYCLE_PARAMS VALUES (1, 'ORDER_DATE_TO', '2024-04-03'), (1, 'SALES_ORGANIZATION', 'North'),
  (2, 'ORDER_DATE_TO', '2024-04-11'), (2, 'SALES_ORGANIZATION', 'North');
-- Keyword search (quickSearch.htm) searches area 1
INSERT INTO AM_REPOSITORY_ATTRIBUTES VALUES (1, 'INDEXED', 'Keyword search', 'Y', 'TEXT');
