/*
 * Integration test of the table layer against a database at db/shop, opened with create=true. Item
 * maps its fields through a class reflection, and ItemTable binds it to the item table built from
 * /sql/item.sql. The tests cover insert, read, lookup, partial update, delete, transactions,
 * observers and failure results. Every test starts from an empty table with no observer, so ids
 * and counts are exact.
 */
package com.drasatro.javafx.database;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.frame.annotations.MXNotReflection;
import com.drasatro.frame.observer.MXDataObservable;
import com.drasatro.frame.reflection.MXClassReflection;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MixunBaseTableTest {

	public static class Item extends MixunTableData {
		/**
		 * One reflection is shared by every Item and passed to the base class by the public
		 * no-argument constructor.
		 */
		@MXNotReflection private static final MXClassReflection REFLECTION = new MXClassReflection(Item.class);
		private String name;
		private int amount;
		private BigDecimal price;
		private List<String> tags;
		private Timestamp made;

		public Item() {
			super(REFLECTION);
		}

		/**
		 * Test constructor; id is the inherited field read back through getId.
		 */
		Item(long id, String name, int amount, String price, List<String> tags) {
			this();
			this.id = id;
			this.name = name;
			this.amount = amount;
			this.price = new BigDecimal(price);
			this.tags = tags;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public BigDecimal getPrice() {
			return price;
		}

		public void setPrice(BigDecimal price) {
			this.price = price;
		}

		public List<String> getTags() {
			return tags;
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}

		public Timestamp getMade() {
			return made;
		}

		public void setMade(Timestamp made) {
			this.made = made;
		}
	}

	static class ShopDatabase extends MixunDatabaseManager {
		/**
		 * Connect outcomes are recorded in order: the string succeed, or the integer error code
		 * given on failure.
		 */
		final List<Object> events = new ArrayList<>();

		ShopDatabase() {
			super(1);
			setOnConnectListener(new MixunConnectListener() {
				@Override
				public void connectDatabaseSucceed() {
					events.add("succeed");
				}

				@Override
				public void connectDatabaseFailure(int errorCode) {
					events.add(errorCode);
				}
			});
		}

		/**
		 * Drops the table first so that every run takes its schema fresh from /sql/item.sql.
		 */
		void createTables() {
			try {
				execute("DROP TABLE item");
			} catch (SQLException e) {
				// first run: nothing to drop
			}
			createTablesFromFile("/sql/item.sql");
		}
	}

	static class ItemTable extends MixunBaseTable<Item> {
		ItemTable(MixunDatabaseManager databaseManager) {
			// A throwaway Item is made only to get the shared reflection.
			super(databaseManager, "item", new Item().getReflection());
		}
	}

	static ShopDatabase database;
	static ItemTable table;

	@BeforeAll
	static void connect() {
		database = new ShopDatabase();
		database.connect("db/shop", "create=true");
		database.createTables();
		table = new ItemTable(database);
	}

	@AfterAll
	static void close() {
		database.close();
	}

	@BeforeEach
	void empty() {
		// Clearing rows and removing the observer before each test keeps state from leaking
		// between tests.
		table.clearTable();
		table.setTableObservable(null);
	}

	private static List<Long> ids(List<Item> items) {
		return items.stream().map(Item::getId).collect(Collectors.toList());
	}

	@Test
	void rowsAreAddedReadFoundUpdatedAndDeleted() {
		table.addData(new Item(1, "apple", 3, "2.50", List.of("fruit", "red")));
		ArrayList<Item> more = new ArrayList<>();
		more.add(new Item(2, "pear", 3, "1.20", List.of()));
		more.add(new Item(3, "plum", 5, "0.80", null));
		more.add(new Item(4, "kiwi", 3, "0.60", List.of("green")));
		// The other three rows go in through the list insert; reading them back gives ids in
		// insertion order.
		table.addDataListLarge(more);

		assertEquals(4, table.getAllCount());
		List<Item> all = table.getAllDataList();
		assertEquals(List.of(1L, 2L, 3L, 4L), ids(all));
		Item apple = all.get(0);
		assertEquals("apple", apple.getName());
		assertEquals(3, apple.getAmount());
		assertEquals(new BigDecimal("2.50"), apple.getPrice());
		assertEquals(List.of("fruit", "red"), apple.getTags());
		// List fields round-trip, and a null tag list reads back as null.
		assertNull(all.get(2).getTags());

		assertEquals(2L, table.findDataByKey("name", "pear").getId());
		// Trace: the amounts are 3, 3, 5 and 3, so amount 3 matches ids 1, 2 and 4.
		assertEquals(List.of(1L, 2L, 4L), ids(table.findDataListByKey("amount", "3")));
		// With true and a limit of 2, the same match comes back in reverse order and cut to two
		// rows: 4, then 2.
		assertEquals(List.of(4L, 2L), ids(table.findDataListByKey(new String[] { "amount" }, new String[] { "3" }, true, 2)));
		// The test expects the empty key and value pair to be ignored, so only amount 5 filters,
		// giving id 3.
		assertEquals(List.of(3L), ids(table.findDataListByKey(new String[] { "", "amount" }, new String[] { "", "5" })));
		assertEquals(1L, table.getFirstData().getId());
		assertEquals(4L, table.getLastData().getId());

		apple.setName("green apple");
		apple.setTags(List.of("fruit"));
		table.update(apple);
		Item pear = table.findDataByKey("name", "pear");
		pear.setAmount(9);
		pear.setName("not saved");
		// Only the listed amount column is written, so the changed name is not saved, as the reads
		// below show.
		table.update(pear, new String[] { "amount" });
		Item readApple = table.findDataByKey("id", "1");
		assertEquals("green apple", readApple.getName());
		assertEquals(List.of("fruit"), readApple.getTags());
		Item readPear = table.findDataByKey("id", "2");
		assertEquals(9, readPear.getAmount());
		assertEquals("pear", readPear.getName());

		// delete returns the number of rows removed, 1 here; clearTable returns the 3 rows that
		// remain.
		assertEquals(1, table.delete("id=?", new Object[] { "3" }));
		assertEquals(List.of(1L, 2L, 4L), ids(table.getAllDataList()));
		assertEquals(3, table.clearTable());
		assertEquals(0, table.getAllCount());
	}

	@Test
	void anItemWithoutADateIsSavedWithItsDateNull() {
		// One row has a Timestamp and one does not; the undated row inserts and updates and reads
		// back null, while the dated row keeps its time.
		Item dated = new Item(1, "date", 1, "4.00", null);
		dated.setMade(Timestamp.valueOf("2026-12-13 10:00:00"));
		table.addData(dated);
		Item undated = new Item(2, "undated", 1, "4.00", null);
		table.addData(undated);
		undated.setAmount(6);
		table.update(undated);
		List<Item> all = table.getAllDataList();
		assertEquals(List.of(1L, 2L), ids(all));
		assertEquals(dated.getMade(), all.get(0).getMade());
		assertNull(all.get(1).getMade());
		assertEquals(6, all.get(1).getAmount());
	}

	@Test
	void commaSeparatedTextReadsBackAsAList() throws SQLException {
		ArrayList<Object> values = new ArrayList<>(List.of(7L, "mango", 1, new BigDecimal("1.00"), "a,b"));
		// Writes tags as the raw text a,b through insert, bypassing Item; reading it back through
		// the table gives the two-element list.
		database.insert("item", "id,name,amount,price,tags", values);
		assertEquals(List.of("a", "b"), table.findDataByKey("id", "7").getTags());
	}

	@Test
	void insertsBetweenBeginAndEndTransactionCanBeRolledBack() throws SQLException {
		database.beginTransaction();
		table.addData(new Item(8, "lime", 1, "0.30", null));
		// Rolling back on the raw connection between begin and end removes the added row, so the
		// count is 0.
		database.getConnection().rollback();
		database.endTransaction();
		assertEquals(0, table.getAllCount());
	}

	@Test
	void observersHearAdditionsAndUpdates() {
		List<List<Item>> heard = new ArrayList<>();
		// The observable starts from the current, empty list; the observer copies each list it
		// hears, so later changes do not alter the entries already recorded.
		MXDataObservable<Item> observable = new MXDataObservable<>(table.getAllDataList());
		observable.addObserver(list -> heard.add(new ArrayList<>(list)));
		table.setTableObservable(observable);

		Item item = new Item(5, "fig", 1, "3.00", null);
		table.addData(item);
		// After one add the observer has heard once, with a list holding just the new item.
		assertEquals(List.of(List.of(item)), heard);
		item.setAmount(2);
		table.update(item);
		assertEquals(2, heard.size());
		assertEquals(2, heard.get(1).get(0).getAmount());
	}

	@Test
	void connectReportsSuccessAndFailure() {
		assertEquals("succeed", database.events.get(0));
		// A select on a missing table returns null instead of throwing.
		assertNull(database.select("no_such_table", null, null, null, null, null, null));
		// a failing update or delete is told apart from one that matched no row
		assertEquals(-1, database.update("item", "no_such_column=?", "id=?", new Object[] { "x" }, new Object[] { "1" }));
		assertEquals(-1, table.delete("no_such_column=?", new Object[] { "1" }));

		ShopDatabase missing = new ShopDatabase();
		// Connecting to an absent database without create=true reports an error code to the
		// listener, never succeed, and leaves the manager closed.
		missing.connect("db/missing", "");
		assertEquals(List.of(40000), missing.events);
		assertTrue(missing.isClose());
	}
}
