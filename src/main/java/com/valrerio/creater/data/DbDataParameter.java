package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.impl.BlobDataParameter;
import com.valrerio.creater.data.impl.ByteArrayDataParameter;
import com.valrerio.creater.data.impl.ByteDataParameter;
import com.valrerio.creater.data.impl.ClobDataParameter;
import com.valrerio.creater.data.impl.DateDataParameter;
import com.valrerio.creater.data.impl.DateTimeDataParameter;
import com.valrerio.creater.data.impl.DecimalDataParameter;
import com.valrerio.creater.data.impl.DoubleDataParameter;
import com.valrerio.creater.data.impl.Int16DataParameter;
import com.valrerio.creater.data.impl.Int32DataParameter;
import com.valrerio.creater.data.impl.Int64DataParameter;
import com.valrerio.creater.data.impl.SingleDataParameter;
import com.valrerio.creater.data.impl.StringDataParameter;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.MetaDataUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Represents a parameter to a DbCommand and
 * optionally, its mapping to DataSet columns.
 * This is a base class that is inherited by the data provider-specific
 * implementation.
 * 
 */
public abstract class DbDataParameter implements Cloneable
{
	/**
	 * Gets or sets the name of the DbDataParameter.
	 */
	private String parameterName;

	/**
	 * Gets or sets the ordinal index of the DbDataParameter.
	 */
	private int index;

	/**
	 * Gets or sets the DbDataParameter value.
	 */
	private Object value;
	/**
	 * Gets or sets the name of the source column that is mapped to the DataSet
	 * and used for loading or returning the DbDataParameter value.
	 */
	private String sourceColumn;

	/**
	 * Gets or sets the DataRowVersion to use when loading
	 * DbDataParameter value.
	 */
	private DataRowVersion sourceVersion = DataRowVersion.Default;
	
	/**
	 * The list that holds this parameter; copy() does not copy it.
	 */
	private DbParameterList parent;

	/**
	 * Gets or sets a value indicating whether the parameter is input-only,
	 * output-only, bidirectional, or a stored procedure return value parameter.
	 */
	private ParameterDirection direction;

	/** Initializes a new instance of the DbDataParameter class. */
	protected DbDataParameter()
	{
	}

	/**
	 * Gets or sets the name of the DbDataParameter.
	 */
	public final String getParameterName()
	{
		return parameterName;
	}

	public final void setParameterName(String parameterName)
	{
		this.parameterName = parameterName;
	}

	/**
	 * Gets or sets the ordinal position of the DbDataParameter.
	 */
	public final int getIndex()
	{
		return index;
	}

	final void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * Gets or sets the DbDataParameter value.
	 */
	public final Object getValue()
	{
		return value;
	}

	public final void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * Gets or sets the name of the source column that is mapped to
	 * the DbDataParameter.
	 */
	public final String getSourceColumn()
	{
		return sourceColumn;
	}

	public final void setSourceColumn(String sourceColumn)
	{
		this.sourceColumn = sourceColumn;
	}

	/**
	 * Gets or sets the DataRowVersion to use when loading the parameter value.
	 */
	public final DataRowVersion getSourceVersion()
	{
		return sourceVersion;
	}

	public final void setSourceVersion(DataRowVersion sourceVersion)
	{
		this.sourceVersion = sourceVersion;
	}

	/**
	 * Gets or sets a value indicating whether the parameter is input-only,
	 * output-only, bidirectional, or a stored procedure return value parameter.
	 */
	public final ParameterDirection getDirection()
	{
		return direction;
	}

	public final void setDirection(ParameterDirection direction)
	{
		this.direction = direction;
	}
	
	final DbParameterList getParent()
	{
		return parent;
	}
	
	final void setParent(DbParameterList parent)
	{
		this.parent = parent;
	}

	/**
	 * Gets the DbDataType of the parameter.
	 * @return DbDataType Value
	 */
	public abstract DbDataType getDataType();

	/**
	 * Sets the value of the parameter.
	 * @param stmt the statement to set the value on
	 * @param index the ordinal position of the parameter
	 * @param value the value to set
	 * @throws SQLException 
	 */
	protected abstract void setValue(PreparedStatement stmt, int index,
			Object value) throws SQLException;
			
	/**
	 * 获取结果集中参数的值
	 * @param stmt
	 * @param index
	 * @return 参数的值
	 * @throws SQLException
	 */
	protected abstract Object getValue(CallableStatement stmt, int index) throws SQLException;

	void setValue(PreparedStatement stmt)
	{
		try
		{
			// Only Java null maps to SQL NULL here, while setRowValue checks for DbNull.value.
			if (this.value == null)
			{
				// The JDBC type comes from getDataType, so the SQL NULL is typed.
				stmt.setNull(this.index, MetaDataUtil.convertDbDataType(getDataType()));
			}
			else
			{
				setValue(stmt, this.index, value);
			}
		}
		catch (SQLException e)
		{
			// The SQLException is rethrown unchecked, so the command does not run with this
			// parameter unbound or left at its previous value.
			throw new RuntimeException(e);
		}
	}

	void setRowValue(PreparedStatement stmt, DataRow row)
	{
		// The row value is read in the configured version (Default unless changed), so updates can
		// match on original values.
		Object value = row.getItem(this.sourceColumn, sourceVersion);
		try
		{
			if (value == DbNull.value)
			{
				stmt.setNull(this.index, MetaDataUtil.convertDbDataType(getDataType()));
			}
			else
			{
				setValue(stmt, this.index, value);
			}
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	public final DbDataParameter copy()
	{
		// Throws NullPointerException for types that createParameter maps to null, such as Xml.
		// The index and parent are not copied.
		DbDataParameter result = createParameter(this.getDataType());
		result.value = this.value;
		result.parameterName = this.parameterName;
		result.sourceColumn = this.sourceColumn;
		result.sourceVersion = this.sourceVersion;
		result.direction = this.direction;
		return result;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

	/**
	 * The parameter name comes from the field's nick name.
	 */
	public static DbDataParameter createParameter(IFieldInfo fieldInfo)
	{
		DbDataParameter parameter = createParameter(fieldInfo.getDataType());
		parameter.setParameterName(fieldInfo.getNickName());
		return parameter;
	}
	
	public static DbDataParameter createParameter(DbDataType type)
	{
		switch (type)
		{
		case String:
			return new StringDataParameter();
		case Int:
			return new Int32DataParameter();
		case Date:
			return new DateDataParameter();
		case DateTime:
			return new DateTimeDataParameter();
		case Double:
			return new DoubleDataParameter();
		case Text:
			return new ClobDataParameter();
		case Blob:
			return new BlobDataParameter();
		case Binary:
			return new ByteArrayDataParameter();
		case Xml:
			// Xml and unlisted types have no parameter class, so callers must handle null.
			return null;
		case Byte:
			return new ByteDataParameter();
		case Short:
			return new Int16DataParameter();
		case Long:
			return new Int64DataParameter();
		// Money and Decimal share one parameter class.
		case Money:
		case Decimal:
			return new DecimalDataParameter();
		case Single:
			return new SingleDataParameter();
		default:
			return null;
		}
	}
}
