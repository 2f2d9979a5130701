package com.drasatro.javafx.database;

import com.drasatro.frame.annotations.MXNotReflection;
import com.drasatro.frame.reflection.MXClassReflection;
import com.drasatro.frame.reflection.MXClassReflectionable;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Base for table entities. It holds the row id and a reflection helper through which named columns
 * are read and written. It also lists every reflected field value, in the helper's field order,
 * for inserts.
 */
public abstract class MixunTableData implements Serializable, Cloneable, MXClassReflectionable{

	@MXNotReflection public static final String ID = "id";
	@MXNotReflection public static int FALSE=0;
	@MXNotReflection public static int TRUE=1;
	@MXNotReflection private MXClassReflection reflection;
	/* ID */
	protected long id;
	
	/**
	 * Every column access goes through this reflection.
	 */
	public MixunTableData(MXClassReflection reflection) {
		this.reflection=reflection;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Object getValue(String column) {
		return reflection.getValue(this, column);

	}

	/**
	 * 返回值本身，便于使用
	 * @param column
	 * @param value
	 * @return
	 */
	public MixunTableData setValue(String column, Object value) {
		reflection.setValue(this, column, value);
		return this;
	}

	public ArrayList<Object> getFieldValueList() {
		ArrayList<Object> fieldValueList = new ArrayList<>();
		try {
			for (String fieldName : reflection.getFieldNameArr()) {
				// Values follow getFieldNameArr, the same order as the insert's column string. An
				// invocation error is printed and stops the loop, so the list ends short.
				fieldValueList.add(reflection.getGetMethodMap().get(fieldName).invoke(this));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return fieldValueList;
	}

	@Override
	public MXClassReflection getReflection() {
		return reflection;
	}
}
