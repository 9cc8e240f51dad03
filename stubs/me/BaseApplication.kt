// Stand-in for the Flutter application base class.
package me

import android.app.Application

open class BaseApplication : Application()
