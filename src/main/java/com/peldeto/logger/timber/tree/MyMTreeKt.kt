@file:JvmName("MyMTreeKt")

package com.peldeto.logger.timber.tree

//use this index to get componentName in the extras array
const val COMPONENT_INDEX = 0

//use this index to get className in the extras array
const val CLASSNAME_INDEX = 1

//use this index to get methodName in the extras array
const val METHOD_INDEX = 2

//use this index to get line in the extras array
const val LINE_INDEX = 3
