/*
 * Builds a settings screen from an XML resource, registers each leaf preference with a type-tagged
 * default, and keeps those values in step with the inherited native preference store.
 * populatePreferences walks the tree once from onCreatePreferences and fills preferenceList and
 * defaultValues, which stay index-aligned with the arrays that loadValues later gets from
 * nativeGetPreferenceValues. Each start pushes the stored values into the widgets. Each user edit
 * in onPreferenceChange becomes a VariantData that stays in pendingValues only while it differs
 * from the loaded value. Each stop writes pendingValues back through nativeSetPreferenceValues,
 * requesting a restart when a restart-listed key changed from the first values loaded.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import com.belrebex.framework.layoutComponents.HideablePreferenceCategory;
import com.belrebex.framework.layoutComponents.NoticePreference;
import com.belrebex.framework.layoutComponents.NumberEditPreference;
import com.belrebex.framework.layoutComponents.SeekBarPreference;
import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.fragments.FeralSettingsScreenInterface;
import com.belrebex.nativeframework.types.VariantData;
import com.belrebex.saintsrow3_android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;

public class GameSettingsFragment extends FeralSettingsScreenInterface implements Preference.OnPreferenceChangeListener
{
   /**
    * Set by a start that loaded values and cleared by each stop, so a second start without a stop
    * does not reload over the widgets.
    */
   public boolean valuesLoaded;
   /**
    * Preference XML resource; 0 means nothing is built, loaded or saved.
    */
   public int preferencesResId;
   /**
    * Leaf preferences in tree order; index i here matches index i in defaultValues, currentValues
    * and initialValues.
    */
   public ArrayList preferenceList;
   /**
    * Value each preference held when the resource was inflated, or null for types that get no
    * VariantData.
    */
   public ArrayList defaultValues;
   /**
    * Keys from both restart arrays; a saved change to any of them can request a restart.
    */
   public ArrayList restartRequiredKeys;
   public String localePreferenceKey;

   /**
    * Changed values not yet saved, keyed by preference key; filled by onPreferenceChange and
    * emptied by loadValues and saveChangedValues.
    */
   public ArrayMap<String, VariantData> pendingValues;

   /**
    * First non-null result of a load, kept for the fragment's lifetime as the baseline for restart
    * checks.
    */
   public VariantData[] initialValues;
   /**
    * Result of the latest load; while it is null, onPreferenceChange treats every edit as
    * unchanged.
    */
   public VariantData[] currentValues;

   /**
    * Only preferences whose extras hold a "manual_summary" format are touched; e.g. the format
    * "Size: %s" with value 4 gives "Size: 4", and a null value fills in an empty string.
    */
   public static void formatSummary(Preference preference, Object value)
   {
      Bundle extras = preference.getExtras();

      if (extras.containsKey("manual_summary"))
      {
         preference.setSummary(String.format(extras.getString("manual_summary"), value != null ? value : ""));
      }
   }

   /**
    * Recursively collects every leaf preference under a group, translating summaries, recording
    * defaults and attaching this fragment as change listener; nested PreferenceScreens and hidden
    * categories are not entered.
    */
   public final void populatePreferences(PreferenceGroup group)
   {
      // A null group marks the top-level call: it resets both lists and starts at the screen root,
      // while recursive calls pass a subgroup so entries keep accumulating in tree order.
      if (group == null)
      {
         preferenceList = new ArrayList();
         defaultValues = new ArrayList();
         group = getPreferenceScreen();
      }

      int count = group.getPreferenceCount();
      for (int i = 0; i < count; i++)
      {
         Preference pref = group.getPreference(i);
         if (pref instanceof PreferenceGroup)
         {
            boolean hideable = false;
            if ((pref instanceof HideablePreferenceCategory) && ((HideablePreferenceCategory) pref).hidden)
            {
               group.removePreference(pref);
               // Removal shifts later children down one slot, so i and count step back to visit
               // the child that moved into this index; e.g. removing child 2 of 5 makes the old
               // child 3 the new child 2.
               --i;
               --count;
               hideable = true;
            }

            // Nested screens are left out, so their preferences are never registered or saved
            // here.
            if (hideable || (pref instanceof PreferenceScreen))
            {
               continue;
            }

            populatePreferences((PreferenceGroup) pref);
         }
         else
         {
            final String summary = (String) pref.getSummary();
            if ((summary != null) && !summary.isEmpty())
            {
               // Each newline is doubled before nativeStringReplace translates the text.
               final String summary_nl = summary.replace("\n", "\n\n");
               final String translatedSummary = FeralGameActivityInterface.nativeStringReplace(summary_nl);
               pref.setSummary(translatedSummary);

               boolean found = translatedSummary.contains("%s");

               // look for %s in the summary
               if (pref instanceof EditTextPreference)
               {
                  found = translatedSummary.contains("%s");
               }
               else if (pref instanceof ListPreference)
               {
                  ListPreference preference = (ListPreference) pref;
                  CharSequence name = preference.getEntry();
                  // A list preference keeps its summary as a format only when the translated
                  // summary equals the entry that getEntry() returns.
                  found = (name != null) && translatedSummary.contentEquals(name) ? true: false;
               }

               if (found == true)
               {
                  // Marks the translated summary as a format that formatSummary later fills with
                  // the current value.
                  pref.getExtras().putString("manual_summary", translatedSummary);
               }
            }

            if (pref instanceof NoticePreference)
            {
               // Notices only show text, so they get no listener and no slot in the lists.
               continue;
            }

            // VariantData types: 0 = integer, 1 = float, 2 = string
            VariantData defaultValue = null;
            // Branches are tested in order and only the first match sets the default.
            if (pref instanceof TwoStatePreference)
            {
               defaultValue = new VariantData(0);
               defaultValue.mInt = ((TwoStatePreference) pref).isChecked() ? 1 : 0;
            }
            else if (pref instanceof SeekBarPreference)
            {
               defaultValue = new VariantData(1);
               defaultValue.mFloat = ((SeekBarPreference) pref).value;
            }
            else if (pref instanceof NumberEditPreference)
            {
               int intValue = 0;
               try
               {
                  intValue = Integer.parseInt(((NumberEditPreference) pref).getText());
                  boolean allowNegative = ((NumberEditPreference) pref).allowNegative;
                  // Unparsable text gives 0, and a negative number gives 0 unless allowNegative is
                  // set; e.g. "-5" becomes 0 while "12" stays 12.
                  intValue = (allowNegative == true) || (intValue >= 0) ? intValue : 0;
               }
               catch (NumberFormatException nfe)
               {
                  intValue = 0;
               }
               defaultValue = new VariantData(0);
               defaultValue.mInt = intValue;
            }
            else if (pref instanceof EditTextPreference)
            {
               defaultValue = new VariantData(2);
               defaultValue.mString = ((EditTextPreference) pref).getText();
            }
            else if (pref instanceof ListPreference)
            {
               defaultValue = new VariantData(2);
               defaultValue.mString = ((ListPreference) pref).getValue();
            }

            // A preference of any other type is still registered, with a null default.
            pref.setOnPreferenceChangeListener(this);
            preferenceList.add(pref);
            defaultValues.add(defaultValue);
         }
      }

      // manually cleanup unused settings for this app
      final String[] hiddenPreferences = getActivity().getResources().getStringArray(R.array.standard_settings_hidden);

      // The hidden-key list is applied at each recursion level, searching from the current group,
      // so a key removed at a deeper level is no longer found higher up.
      for (final String key : hiddenPreferences)
      {
         final Preference preferenceToBeRemoved = group.findPreference(key);
         if (preferenceToBeRemoved != null)
         {
            preferenceToBeRemoved.getParent().removePreference(preferenceToBeRemoved);
         }
      }
   }

   @Override
   public final void onCreatePreferences(Bundle savedInstanceState, String rootKey)
   {
      // Must run before onStart and any preference change, since it creates pendingValues and
      // restartRequiredKeys and fills the preference lists.
      final String[] preferencesRestarting = getActivity().getResources().getStringArray(R.array.standard_settings_restart_required);
      final String[] customPreferencesRestarting = getActivity().getResources().getStringArray(R.array.settings_restart_required);
      restartRequiredKeys = new ArrayList(Arrays.asList(preferencesRestarting));
      restartRequiredKeys.addAll(Arrays.asList(customPreferencesRestarting));

      pendingValues = new ArrayMap();

      if (preferencesResId != 0)
      {
         addPreferencesFromResource(preferencesResId);
         populatePreferences(null);
      }

      // Read after inflation; onPreferenceChange compares keys against it to handle a language
      // change.
      localePreferenceKey = getActivity().getResources().getString(R.string.PreferenceLanguage);
   }

   @Override
   public final void onStart()
   {
      super.onStart();

      // Values load at most once per start-stop cycle and only when a resource was inflated.
      if (preferencesResId != 0 && !valuesLoaded)
      {
         loadValues();
         valuesLoaded = true;
      }
   }

   @Override
   public final void onStop()
   {
      if (preferencesResId != 0)
      {
         // Pending edits are saved before the superclass stop, and clearing the flag makes the
         // next start reload from the store.
         saveChangedValues();
         valuesLoaded = false;
      }

      super.onStop();
   }

   @Override
   public final boolean onPreferenceChange(Preference preference, Object value)
   {
      // Typed text of a number preference goes through its number check first, which calls back
      // here with the checked integer.
      if ((preference instanceof NumberEditPreference) && (value instanceof String))
      {
         return new CredentialHelper(preference).onPreferenceChange(preference, value);
      }

      // A numeric list value becomes an Integer so it is stored as type 0; e.g. "3" becomes 3,
      // while an empty or non-matching string stays a string.
      final boolean stringToInteger = ((preference instanceof ListPreference) && (value instanceof String));
      if (stringToInteger)
      {
         final String stringValue = (String) value;
         if (!stringValue.isEmpty())
         {
            final Matcher matcher = IdGenerator.NUMBER_PATTERN.matcher(stringValue);
            if (matcher.matches())
            {
               value = Integer.parseInt(stringValue, 10);
            }
         }
      }

      boolean settingChanged = false;
      VariantData variant = null;

      // Booleans are stored as integers 1 or 0, matching how populatePreferences records two-state
      // defaults.
      if (value instanceof Boolean)
      {
         variant = new VariantData(0);
         variant.mInt = ((Boolean) value) ? 1 : 0;
      }
      else if (value instanceof Integer)
      {
         variant = new VariantData(0);
         variant.mInt = (Integer) value;
      }
      else if (value instanceof Float)
      {
         variant = new VariantData(1);
         variant.mFloat = ((Float) value).floatValue();
      }
      else if (value instanceof String)
      {
         variant = new VariantData(2);
         variant.mString = (String) value;

         final BaseGameActivity activity = (BaseGameActivity) getActivity();
         if (activity != null)
         {
            if (preference.getKey().equals(localePreferenceKey))
            {
               // The locale is applied with the raw selected value, before the code is remapped
               // below for storage.
               activity.setCurrentLocale(variant.getString());

               if (preference instanceof ListPreference)
               {
                  // update manual summary with the selected entry
                  final ListPreference listPreference = (ListPreference) preference;
                  final int index = listPreference.findIndexOfValue(variant.getString());
                  // For an unknown value findIndexOfValue returns -1, and the summary is left
                  // unchanged.
                  if ((index >= 0) && (index < listPreference.getEntries().length))
                  {
                     final CharSequence newSummary = listPreference.getEntries()[index];
                     preference.getExtras().putString("manual_summary", (String) newSummary);
                  }
               }

               // the Indonesian locale code "in" is stored as "id"
               if (variant.getString().equals("in"))
               {
                  variant.mString = "id";
               }
            }
            else if (preference.getKey().equals("CommandLineText")
                  && value.equals("feralinternal harmfulinternalfeatures")
                  && FeralGameActivityInterface.nativeAllowHarmfulFeatures())
            {
               // the command line option enables the harmful internal features
               final String preferenceName = PreferenceFileName.getFileName(activity);
               // The flag is set only for that exact text and only when the native check allows
               // it.
               activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().putBoolean("feralinternal harmfulinternalfeatures", true).apply();
            }
            else
            {
               // Every other string change from this activity clears the same flag, including any
               // other CommandLineText value.
               final String preferenceName = PreferenceFileName.getFileName(activity);
               activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().putBoolean("feralinternal harmfulinternalfeatures", false).apply();
            }
         }
      }

      if (variant != null)
      {
         final int numPreferences = preferenceList.size();
         // Without loaded values, a key or any registered preferences, settingChanged stays false
         // and any pending entry for the key is dropped.
         if ((numPreferences > 0) && preference.hasKey() && (currentValues != null))
         {
            for (int i = 0; i < numPreferences; ++i)
            {
               final VariantData value2 = currentValues[i];
               final Preference knownPreference = (Preference) preferenceList.get(i);
               if (preference.getKey().equals(knownPreference.getKey()))
               {
                  // Compares with the loaded value when it is valid, otherwise (also when native
                  // returned none) with the preference's default.
                  settingChanged = !((value2 != null) && value2.isValid() ? value2.equals(value) : ((VariantData) defaultValues.get(i)).equals(value));
                  break;
               }
            }
         }

         // Setting a value back to what was loaded removes its pending entry, so nothing is
         // written for it.
         if (settingChanged)
         {
            pendingValues.put(preference.getKey(), variant);
         }
         else
         {
            pendingValues.remove(preference.getKey());
         }
      }
      else
      {
         // Values of other types are never saved and cancel any earlier pending edit for the key.
         pendingValues.remove(preference.getKey());
      }

      // The summary is formatted from value, not from the stored variant, so the "in" to "id"
      // remap does not show in it.
      formatSummary(preference, value);
      return true;
   }

   /**
    * Reads every registered key from the store and pushes the results into the widgets, discarding
    * unsaved edits first.
    */
   public final void loadValues()
   {
      pendingValues.clear();

      final int numPreferences = preferenceList.size();
      if (numPreferences > 0)
      {
         final String[] preferenceNames = new String[numPreferences];
         final int[] preferenceTypes = new int[numPreferences];

         for (int i = 0; i < numPreferences; ++i)
         {
            preferenceNames[i] = ((Preference) preferenceList.get(i)).getKey();
            preferenceTypes[i] = -1;
         }

         currentValues = nativeGetPreferenceValues(preferenceNames, preferenceTypes);

         if (currentValues != null)
         {
            // Only the first successful load sets initialValues, so later loads leave the restart
            // baseline alone.
            if (initialValues == null)
            {
               initialValues = currentValues;
            }

            for (int i = 0; i < numPreferences; ++i)
            {
               final VariantData value = currentValues[i];
               // A null entry leaves that widget in its current state.
               if (value == null)
               {
                  continue;
               }

               final Preference preference = (Preference) preferenceList.get(i);

               if (preference instanceof TwoStatePreference)
               {
                  boolean parameter = false;
                  // An invalid value unchecks the switch instead of keeping its state.
                  if (value.isValid())
                  {
                     parameter = value.getBoolean();
                  }
                  ((TwoStatePreference) preference).setChecked(parameter);
               }
               else if (preference instanceof SeekBarPreference)
               {
                  ((SeekBarPreference) preference).setValue((float) value.getFloat());
               }
               else if (preference instanceof NumberEditPreference)
               {
                  final int parameter = value.getInteger();
                  // When negatives are not allowed, a stored -3 is shown as "0".
                  final int positiveParameter = ((NumberEditPreference) preference).allowNegative ? parameter : Math.max(0, parameter);
                  ((NumberEditPreference) preference).setText(Integer.toString(positiveParameter));
               }
               else if (preference instanceof EditTextPreference)
               {
                  final String parameter = value.getString();
                  ((EditTextPreference) preference).setText(parameter);
                  formatSummary(preference, parameter);
               }
               else if (preference instanceof ListPreference)
               {
                  // type 0 is an integer, type 2 a string
                  String parameter;
                  switch (value.mType)
                  {
                     case 0:
                        parameter = Integer.toString(value.getInteger());
                        break;

                     case 2:
                        parameter = value.getString();
                        break;

                     default:
                        // Any other type selects the first entry value.
                        parameter = (String) ((ListPreference) preference).getEntryValues()[0];
                        break;
                  }

                  ((ListPreference) preference).setValue(parameter);
                  formatSummary(preference, parameter);
               }
            }
         }
      }
   }

   /**
    * Sends all pending edits in one call and then clears them; the restart flag is worked out
    * against the baseline in initialValues.
    */
   public final void saveChangedValues()
   {
      if (!pendingValues.isEmpty())
      {
         boolean restartNeeded = false;

         final int numPreferences = preferenceList.size();
         for (int i = 0; i < numPreferences; ++i)
         {
            final String preferenceName = ((Preference) preferenceList.get(i)).getKey();
            // A restart is needed as soon as one pending restart-listed key differs from its first
            // loaded value or had none; a pending value equal to the first loaded one does not
            // count.
            if (restartRequiredKeys.contains(preferenceName) && pendingValues.containsKey(preferenceName))
            {
               final VariantData value = initialValues[i];
               if ((value == null) || !value.equals(pendingValues.get(preferenceName)))
               {
                  restartNeeded = true;
                  break;
               }
            }
         }

         // Keys and values go across as two parallel arrays built from the same map.
         nativeSetPreferenceValues(pendingValues.keySet().toArray(new String[0]), pendingValues.values().toArray(new VariantData[0]), restartNeeded);
      }

      // Cleared even when nothing was sent, so the next cycle starts empty.
      pendingValues.clear();
   }
}
