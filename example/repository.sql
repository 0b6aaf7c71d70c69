-- Registers the example archive store (example/archive-store.sql) in the repository as archive area 1,
-- open to the administrator, with entity 1001 (orders, their lines, and the customers they refer to),
-- entity 1003 (the same orders without their lines) and entity 1002 (registered without tables).
INSERT INTO AM_DATA_REPOSITORIES VALUES (1, 'Sales Archive', 21, 'jdbc:archivestore:~/fasdata/sales', 'sa', '');
INSERT INTO AM_USER_REPOSITORIES VALUES (1, 1, 'Y');

INSERT INTO AM_META_TABLES VALUES (1, 'SALES', 'ORDERS'), (2, 'SALES', 'ORDER_LINES'), (3, 'SALES', 'CUSTOMERS');
INSERT INTO AM_META_COLUMNS VALUES
  (11, 1, 'ORDER_ID', 'INTEGER', 'Order number', 1), (12, 1, 'CUSTOMER_ID', 'INTEGER', 'Customer', 2),
  (13, 1, 'STATUS', 'VARCHAR', 'Order status', 3), (14, 1, 'ORDER_DATE', 'DATE', 'Order date', 4),
  (15, 1, 'AMOUNT', 'DECIMAL', 'Order amount', 5), (16, 1, 'NOTE', 'CLOB', 'Delivery note', 6),
  (21, 2, 'LINE_ID', 'INTEGER', NULL, 1), (22, 2, 'ORDER_ID', 'INTEGER', NULL, 2),
  (23, 2, 'PRODUCT', 'VARCHAR', NULL, 3), (24, 2, 'QUANTITY', 'INTEGER', NULL, 4),
  (31, 3, 'CUSTOMER_ID', 'INTEGER', NULL, 1), (32, 3, 'NAME', 'VARCHAR', NULL, 2);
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

INSERT INTO AM_ARCHIVE_POLICIES VALUES (1, 'Seven years', 'Orders are kept seven years', 84),
  (2, 'Ten years', 'Contracts are kept ten years', 120);
