package com.valrerio.set.datasource;

public interface SetDataSource extends com.valrerio.data.Xmlable {
}
