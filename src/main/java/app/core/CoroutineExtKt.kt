package app.core

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs `block` on `Dispatchers.Default`. The returned Job lets the caller cancel it.
 */
fun CoroutineScope.launchInDefault(block:suspend ()->Unit): Job {
    return  launch(Dispatchers.Default) {
        block()
    }
}

/**
 * Same as above, but on the main thread, which suits UI work.
 */
fun CoroutineScope.launchInMain(block:suspend ()->Unit): Job {
    return  launch(Dispatchers.Main) {
        block()
    }
}

 fun Context.showToast(text:String){
     Toast.makeText(this,text,Toast.LENGTH_SHORT).show()
}
