// Stand-in for the Firebase core SDK's app: named apps live in this process.
package core

class CoreApp private constructor(val appName: String) {
    fun delete() {
        synchronized(apps) { apps.remove(appName) }
    }

    companion object {
        private val apps = HashMap<String?, CoreApp>()

        fun initializeApp(name: String) = CoreApp(name).also { synchronized(apps) { apps[name] = it } }

        fun getInstance(name: String?) =
            synchronized(apps) { apps[name] } ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
    }
}
