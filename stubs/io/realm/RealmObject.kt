// Stand-in for the Realm runtime's RealmObject (its native library is Android-only): the base
// class of the stored model classes. Rows are kept by Realm (see Realm.kt) as Gson JSON of the
// model's fields, so the base holds no state of its own.
package io.realm

abstract class RealmObject
