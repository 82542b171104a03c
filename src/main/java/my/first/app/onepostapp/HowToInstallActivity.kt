/*
 * Shows installation instructions in a pager, then passes the same post on to the install screen.
 * onCreate reads the serialized post from the launching intent and loads two string-array
 * resources into lists for InstructionsAdapter. It also gives the next button a NextButtonListener
 * built from the instruction list. openInstallScreen is the NavigationListener callback and starts
 * InstallActivity with the post under the same "post" key. So the post field must be set in
 * onCreate before that callback can run.
 */
package my.first.app.onepostapp

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.swords.supermod.R
import app.ui.listing.InstructionsAdapter
import app.ui.listing.NavigationListener
import app.ui.listing.NextButtonListener
import app.ui.listing.Post
import app.ui.listing.ViewIds
import java.util.ArrayList

class HowToInstallActivity : AppCompatActivity() , NavigationListener{

    var isActive = false

    var currentPage = 0

    lateinit var pager : ViewPager
    lateinit var instructionsAdapter: InstructionsAdapter
    lateinit var nextButton : Button

    lateinit var post : Post


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_to_install)

        // getSerializableExtra gives null when the extra is absent, and the cast to the non-null
        // Post then throws, so this screen needs a post to start.
        post = intent.getSerializableExtra("post") as Post

        val instructions = resources.getStringArray(R.array.instructions).toCollection(ArrayList<String>())

        val topics = resources.getStringArray(R.array.topics).toCollection(ArrayList<String>())

        pager = findViewById(ViewIds.pager_install)

        instructionsAdapter = InstructionsAdapter(this@HowToInstallActivity, instructions, topics)

        pager.adapter = instructionsAdapter

        nextButton = findViewById(ViewIds.btn_next)

        // The button listener receives the same instruction list object that the pager adapter
        // holds.
        nextButton.setOnClickListener(NextButtonListener(this@HowToInstallActivity, instructions))
    }

    override fun openInstallScreen() {
        val installActivityIntent = Intent(this@HowToInstallActivity, InstallActivity::class.java)
        installActivityIntent.putExtra("post", post)
        startActivity(installActivityIntent)
    }


}
