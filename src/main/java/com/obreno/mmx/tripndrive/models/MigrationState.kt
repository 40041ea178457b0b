/*
 * Models a migration's progress as three fixed states, each carrying its own string name.
 */
package com.obreno.mmx.tripndrive.models

sealed class MigrationState(val name: String) {

    object Started : MigrationState("migrationBegin")

    object Finished : MigrationState("migrationEnd")

    object NoMigration : MigrationState("noMigration")
}
