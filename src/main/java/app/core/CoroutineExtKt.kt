/*
 * Small helpers that start coroutines on the Main or Default dispatcher and show a short toast.
 * The launchers come in two forms: CoroutineScope extensions that take a plain suspend block, and
 * top-level calls whose block receives the scope. The showToast helper works on any Context.
 */
@file:JvmName("CoroutineExtKt")

package app.core

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Returns the launched Job so callers can cancel it; cancelling the receiving scope cancels it
 * too.
 */
fun CoroutineScope.launchInDefault(block:suspend ()->Unit): Job {
    return  launch(Dispatchers.Default) {
        block()
    }
}

fun CoroutineScope.launchInMain(block:suspend ()->Unit): Job {
    return  launch(Dispatchers.Main) {
        block()
    }
}

/** The same launches in call form: `launchInMain(scope) {}`, `launchInDefault(scope) {}`. */
fun launchInMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(Dispatchers.Main, block = block)

/**
 * The block runs with the launched coroutine as its receiver scope, unlike the extension form.
 */
fun launchInDefault(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(Dispatchers.Default, block = block)

/** Starts `block` on the given dispatcher in a new main scope: `launchOn(Dispatchers.Main) {}`. */
fun launchOn(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    MainScope().launch(context, block = block)

 /**
  * Uses the short duration and shows immediately on the receiving Context.
  */
 fun Context.showToast(text:String){
     Toast.makeText(this,text,Toast.LENGTH_SHORT).show()
}
