// Stand-in for Firebase's installations registrar: the service itself is not rebuilt. It only makes
// the installations component for the container it is handed.
package com.google.firebase.installations

import unnamed.DependencyContainer

class FirebaseInstallations(@JvmField val container: DependencyContainer)

object FirebaseInstallationsRegistrar {
    @JvmStatic
    fun a(container: DependencyContainer): FirebaseInstallations = FirebaseInstallations(container)
}
