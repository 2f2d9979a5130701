CREATE TABLE item (id BIGINT, name VARCHAR(64), amount INT,
 price DECIMAL(10,2), tags VARCHAR(256), made TIMESTAMP)
