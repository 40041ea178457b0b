package com.lantera.amimobilemodule.tool_widgetcomponents.model.weather

/**
 * Coordinates block of the weather response; none of its fields is read.
 */
class Coord
