/*
 * Builds the email suggestions shown under an email field. filterDomains turns the typed text into
 * full addresses on three fixed domains, and resetDomains refills the list with the bare domains.
 * Either call clears the list, refills it and redraws all rows. Tapping a row hands that row's
 * full text to the listener registered with setListener.
 */
package com.ai.ecolor.modules.account.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R

class EmailPreselectionAdapter(mContext: Context) : RecyclerView.Adapter<EmailPreselectionAdapter.ViewHolder>() {

    private var listener: OnEmailSelectedListener? = null
    /**
     * Held as StringBuffer so that filterDomains can prepend the local part to each entry in
     * place.
     */
    private val emailPreselection: MutableList<StringBuffer> = mutableListOf()

    interface OnEmailSelectedListener {
        fun onEmailSelected(email: String)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val emailText: TextView = view.findViewById(R.id.preselection_text)
    }


   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_email_preselectionview, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val prefix = emailPreselection[position]
        holder.emailText.text = prefix.toString()

        // A row gets a click handler only if a listener is already set when the row is bound. The
        // handler reads the list at the position captured at bind time.
        listener?.let {
            holder.itemView.setOnClickListener {
                listener!!.onEmailSelected(emailPreselection[position].toString())
            }
        }
    }

    override fun getItemCount(): Int = emailPreselection.size

    fun setListener(listener: OnEmailSelectedListener) {
        this.listener = listener
    }

    fun filterDomains(email: String) {
        emailPreselection.clear()
        // If the text has no "@", substringAfter returns the whole text. That text is then matched
        // against the domain names and is also used as the local part.
        val prefix = email.substringAfter("@")
        if (prefix.isEmpty()) {
            emailPreselection.addAll(mutableListOf(StringBuffer("gmail.com"), StringBuffer("hotmail.com"), StringBuffer("outlook.com")))
        } else {
            // Suggest every domain that the typed part after "@" could still complete to
            if ("gmail".contains(prefix)) {
                emailPreselection.addAll(mutableListOf(StringBuffer("gmail.com")))
            }
            if ("hotmail".contains(prefix)) {
                emailPreselection.addAll(mutableListOf(StringBuffer("hotmail.com")))
            }
            if ("outlook".contains(prefix)) {
                emailPreselection.addAll(mutableListOf(StringBuffer("outlook.com")))
            }
        }
        val preffixEmail = email.substringBefore("@")

        for (item in emailPreselection) {
            item.insert(0, "$preffixEmail@")
        }
        notifyDataSetChanged()
    }

    fun resetDomains() {
        emailPreselection.clear()
        emailPreselection.addAll(
            mutableListOf(
                StringBuffer("gmail.com"),
                StringBuffer("hotmail.com"),
                StringBuffer("outlook.com")
            )
        )
        notifyDataSetChanged()
    }
}
