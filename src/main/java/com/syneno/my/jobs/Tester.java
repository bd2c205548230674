/*
 * Deletes every job and shift held by DataHandler and refills it with five sample jobs and 500
 * random shifts dated around today, all behind the local activate flag. Jobs are added first, so
 * each shift can take the id of one of them. Each shift then keeps only the fields that fit its
 * job's salary type. Any Exception is printed and swallowed, so a failure partway leaves whatever
 * was already deleted or added.
 */
package com.syneno.my.jobs;

import android.content.Context;

import com.syneno.my.jobs.database.DataHandler;
import com.syneno.my.jobs.database.Job;
import com.syneno.my.jobs.database.Shift;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyDate;

import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class Tester {
	public static void load(Context context)
	{
		try
		{
			boolean activate = false;
			if(activate)
			{
				
				HashMap<Long, Job> oldJobs = DataHandler.getInstance(context).getJobs();
				Vector<Job> oldJobList = new Vector<Job>(1000);
				oldJobList.addAll(oldJobs.values());
				// The loop walks a Vector copy of the values rather than the map that getJobs
				// returned.
				for(Job j : (Vector<Job>) oldJobList.clone())
				{
					DataHandler.getInstance(context).deleteJob(j);
				}
				
				HashMap<Long, Shift> oldShifts = DataHandler.getInstance(context).getShifts();
				Vector<Shift> oldShiftList = new Vector<Shift>(1000);
				oldShiftList.addAll(oldShifts.values());
				for(Shift s : (Vector<Shift>) oldShiftList.clone())
				{
					DataHandler.getInstance(context).deleteShift(s);
				}
				
				String[] names = new String[]{ "Pizza", "Android Development", "Designer", "Taxi", "Football" };
				// These arrays run in parallel by index: job j gets names[j], types[j] and
				// colors[j], while its address is drawn at random.
				long[] types = new long[] { Job.SHIFTS, Job.CLIENTS, Job.CLIENTS, Job.SHIFTS, Job.SHIFTS };
				String[] addrs = new String[] { "San Francisco", "Tokyo", "Tel Aviv", "Venice, Italy", "" };
				
				String[] Notes = new String[] { "", "My boss was proud of me", "Got a lot of Tips :)", "Easy Shift", "I Can't wait to the next shift" };
				
				String[] Names = new String[] { "Alex Sample", "Blake Sample", "Casey Sample", "Drew Sample", "Emery Sample" };
				String[] Mails = new String[] { "", "blake.sample@mail.example", "casey.sample@mail.example", "drew.sample@mail.example", "emery.sample@mail.example" };
				String[] Phones = new String[] { "", "1-555-0101", "800-555-0102", "81-3-5550-0103", "81-3-5550-0104" };
				
				MyColors[] colors = new MyColors[] { MyColors.Blue2, MyColors.Green2, MyColors.GumPink, MyColors.Brown, MyColors.Gray7 };
				
				Job[] jobs = new Job[names.length];
				
				for(int j=0;j<names.length;j++)
				{
					Random r=  new Random();
					Job job = new Job();
					job.setSalaryType(types[j]);
					job.setAddress(addrs[r.nextInt(addrs.length)]);
					// The color is stored as the enum ordinal, the same index form that the
					// activities pass to MyColors.getColor.
					job.setColor(colors[j].ordinal());
					job.setJobName(names[j]);
					// Hourly pay falls in the range 0 up to but not including 50.
					job.setSalaryPerHour(r.nextDouble() * 50);
					
					DataHandler.getInstance(context).addJob(job);
					jobs[j] = job;
				}
				
				for(int i=0;i<500;i++)
				{
					Random r = new Random();
					Shift fShift = new Shift();
					fShift.setAdditionPercent(20d);
					// The start lies from 250 days before to 249 days after now, plus 0 to 17
					// hours. For example, draws of 260 and 5 give ten days ahead, five hours
					// later.
					MyDate from = MyDate.getCurrentDateTime().addDays(r.nextInt(500) - 250).addHours(r.nextInt(18));
					fShift.setFromDate(from.getMillis());
					// The start millis are stored before addHours is applied to the same object,
					// so the start holds whether or not addHours changes it. The shift lasts 1 to
					// 15 hours.
					fShift.setEndDate(from.addHours(r.nextInt(15) + 1).getMillis());
					fShift.setNotes(Notes[r.nextInt(Notes.length)]);
					fShift.setTips((double)(r.nextInt(200)));
					Job job =jobs[r.nextInt(jobs.length)];
					fShift.setJob_id(job.getId());
					fShift.setBreaks(r.nextDouble() * 55);
					fShift.setClientAddress(addrs[r.nextInt(addrs.length)]);
					// A single index picks both the mail and the name, so they stay paired, while
					// the phone is drawn on its own.
					int nameMail = r.nextInt(Mails.length);
					fShift.setClientMail(Mails[nameMail]);
					fShift.setClientName(Names[nameMail]);
					fShift.setClientPayment(r.nextInt(700) + r.nextDouble());
					fShift.setClientPhone(Phones[r.nextInt(Phones.length)]);
					
					// A CLIENTS job keeps the client fields and drops tips and breaks, and a
					// SHIFTS job does the reverse.
					if(job.getSalaryType() == Job.CLIENTS)
					{
						fShift.setTips(0.0);
						fShift.setBreaks(0.0);
					}
					else if(job.getSalaryType() == Job.SHIFTS)
					{
						fShift.setClientAddress("");
						fShift.setClientMail("");
						fShift.setClientName("");
						fShift.setClientPayment(0.0);
						fShift.setClientPhone("");
					}
					
					
					DataHandler.getInstance(context).addShift(fShift);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
