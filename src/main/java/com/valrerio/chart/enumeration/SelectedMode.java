/*
 * Whether chart items are selected one at a time or several together.
 */
package com.valrerio.chart.enumeration;

public enum SelectedMode {

	/**单选模式*/
	single, 	
	
	/**多选模式*/
	multiple;	

}
