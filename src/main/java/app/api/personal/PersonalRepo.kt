package app.api.personal

import base.SingletonBase

/** The personal API; request { } toasts a failure. */
object PersonalRepo : SingletonBase<PersonalApi>()
