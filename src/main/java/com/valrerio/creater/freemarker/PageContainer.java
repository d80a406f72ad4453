/*
 * Names the page container layout choices: Fluid or Container.
 */
package com.valrerio.creater.freemarker;

public enum PageContainer {
        Fluid,
        Container
}
