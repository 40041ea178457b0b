/*
 * Empty open base class that BOCarDataSource extends; it adds no members.
 */
package com.base.data.datasources.boModels

open class BOBaseDataSource {

}
